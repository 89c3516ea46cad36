package com.tencent.qmui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for the QMUI kit's text view whose link touches do not make it scroll or take focus:
 * a touch on a link is handled by the movement method, other touches go to the view as usual.
 * With setMovementMethodWithBgChangeAndReturnEventToParent() a pressed link gets a background and
 * touches outside links go on to the parent.
 */
public class TouchConsumeFixedTextView extends TextView {

    public TouchConsumeFixedTextView(Context context) {
        super(context);
    }

    public TouchConsumeFixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchConsumeFixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null && getText() instanceof android.text.Spannable && getLayout() != null) {
            boolean handled = getMovementMethod().onTouchEvent(this, (android.text.Spannable) getText(), event);
            if (handled) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Links are clicked through a movement method that shades the pressed link; the view itself
     * takes no click, focus or long click, so a touch outside the links goes to the parent.
     */
    public void setMovementMethodWithBgChangeAndReturnEventToParent() {
        setMovementMethod(new LinkBgChangeMovementMethod());
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    private static class LinkBgChangeMovementMethod extends LinkMovementMethod {
        private static final int PRESSED_BACKGROUND = Color.argb(0x33, 0, 0, 0);

        private BackgroundColorSpan mPressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ClickableSpan link = findLink(widget, buffer, event);
                clearPressed(buffer);
                if (link == null) {
                    return false;
                }
                mPressedSpan = new BackgroundColorSpan(PRESSED_BACKGROUND);
                buffer.setSpan(mPressedSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            if (mPressedSpan == null) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                ClickableSpan link = findLink(widget, buffer, event);
                clearPressed(buffer);
                if (link != null) {
                    link.onClick(widget);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                clearPressed(buffer);
            }
            return true;
        }

        private void clearPressed(Spannable buffer) {
            if (mPressedSpan != null) {
                buffer.removeSpan(mPressedSpan);
                mPressedSpan = null;
            }
        }

        private static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return null;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            return links.length > 0 ? links[0] : null;
        }
    }
}
