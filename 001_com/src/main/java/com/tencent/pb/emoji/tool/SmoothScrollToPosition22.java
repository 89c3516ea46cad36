/*
 * Scrolls a ListView to a target row in two steps. It first jumps with setSelection to within
 * SCROLL_UNIT rows of the target, then smooth-scrolls the rest of the way when the platform
 * supports the smooth-scroll call. This keeps long smooth scrolls short. It has three variants:
 * scroll to the top, scroll to a position, and scroll so the position lands at the top edge.
 */
package com.tencent.pb.emoji.tool;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ListView;

class SmoothScrollToPosition22 implements BackwardSupportUtil.SmoothScrollFactory.IScroll {
    /**
     * Most rows left for the smooth scroll after the jump. A gap of 10 rows or fewer gets no jump.
     */
    private static final int SCROLL_UNIT = 10;

    SmoothScrollToPosition22() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void doScroll(ListView listView) {
        // Example: first visible row 50 jumps to row 10, then smooth-scrolls 10 rows to row 0.
        // From row 8 there is no jump.
        if (listView.getFirstVisiblePosition() > SCROLL_UNIT) {
            listView.setSelection(SCROLL_UNIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void doScroll(ListView listView, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Jumps to the side of the target the list is coming from. Example: first visible 40,
        // target 5, gap 35 > 10, so it jumps to 15 and then glides up to 5. First visible 5,
        // target 40 jumps to 30.
        if (firstVisiblePosition > position && firstVisiblePosition - position > SCROLL_UNIT) {
            listView.setSelection(position + SCROLL_UNIT);
        } else if (firstVisiblePosition < position && position - firstVisiblePosition > SCROLL_UNIT) {
            listView.setSelection(position - SCROLL_UNIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(position);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void doScrollFromTop(ListView listView, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Same jump as doScroll, but with a top offset of 0, so the target row ends flush with the
        // list's top edge and not just somewhere in view.
        if (firstVisiblePosition < position && firstVisiblePosition + SCROLL_UNIT < position) {
            listView.setSelectionFromTop(position - SCROLL_UNIT, 0);
        } else if (firstVisiblePosition > position && firstVisiblePosition - SCROLL_UNIT > position) {
            listView.setSelectionFromTop(position + SCROLL_UNIT, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.smoothScrollToPositionFromTop(position, 0);
        }
    }
}
