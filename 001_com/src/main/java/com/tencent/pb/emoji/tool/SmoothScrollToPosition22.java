package com.tencent.pb.emoji.tool;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ListView;

/**
 * Jumps to within ten rows of the target first, so the animated part never covers more than ten
 * rows.
 */
class SmoothScrollToPosition22 implements BackwardSupportUtil.SmoothScrollFactory.IScroll {
    private static final int SCROLL_UNIT = 10;

    SmoothScrollToPosition22() {
    }

    @Override
    @TargetApi(8)
    public void doScroll(ListView listView) {
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(10);
        }
        // Before API 8 only the jump happens, with no animation.
        if (Build.VERSION.SDK_INT >= 8) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    @TargetApi(8)
    public void doScroll(ListView listView, int i) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // For example, first visible 50 and target 5 jumps to 15, then animates to 5; a gap of ten
        // or less just animates.
        if (firstVisiblePosition > i && firstVisiblePosition - i > 10) {
            listView.setSelection(i + 10);
        } else if (firstVisiblePosition < i && i - firstVisiblePosition > 10) {
            listView.setSelection(i - 10);
        }
        if (Build.VERSION.SDK_INT >= 8) {
            listView.smoothScrollToPosition(i);
        }
    }

    @Override
    @TargetApi(11)
    public void doScrollFromTop(ListView listView, int i) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Same ten-row jump, but the target ends at the top edge; below API 11 only the jump
        // happens.
        if (firstVisiblePosition < i && firstVisiblePosition + 10 < i) {
            listView.setSelectionFromTop(i - 10, 0);
        } else if (firstVisiblePosition > i && firstVisiblePosition - 10 > i) {
            listView.setSelectionFromTop(i + 10, 0);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            listView.smoothScrollToPositionFromTop(i, 0);
        }
    }
}
