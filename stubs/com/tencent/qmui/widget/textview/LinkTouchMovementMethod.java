package com.tencent.qmui.widget.textview;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.qmui.span.TouchableSpan;

/**
 * Stand-in for the QMUI kit's link movement method: touching a TouchableSpan marks it pressed, and
 * releasing on it clicks it. The shared instance without a pressed background leaves the text
 * selection alone.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instanceWithoutPressedBg;

    private TouchableSpan pressedSpan;

    public static LinkTouchMovementMethod getInstanceWithoutPressedBg() {
        if (instanceWithoutPressedBg == null) {
            instanceWithoutPressedBg = new LinkTouchMovementMethod();
        }
        return instanceWithoutPressedBg;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    widget.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null && findSpan(widget, buffer, event) != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    widget.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    TouchableSpan span = pressedSpan;
                    span.setPressed(false);
                    pressedSpan = null;
                    widget.invalidate();
                    if (findSpan(widget, buffer, event) == span) {
                        span.onClick(widget);
                    }
                    Selection.removeSelection(buffer);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    widget.invalidate();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static TouchableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
