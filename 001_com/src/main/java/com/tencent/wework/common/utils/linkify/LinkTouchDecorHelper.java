package com.tencent.wework.common.utils.linkify;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Shows which link is pressed: while a finger is down on a link its text is selected, so the text
 * view draws its highlight over it; with transparentHighlight the text view's highlight colour is
 * made transparent, so nothing shows.
 */
public class LinkTouchDecorHelper {

    private final boolean mTransparentHighlight;

    public LinkTouchDecorHelper(boolean transparentHighlight) {
        mTransparentHighlight = transparentHighlight;
    }

    public void onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                if (mTransparentHighlight) {
                    widget.setHighlightColor(0);
                }
                Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(buffer);
        }
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
