package com.tencent.qmui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for the QMUI kit's text view whose link touches do not make it scroll or take focus:
 * a touch on a link is handled by the movement method, other touches go to the view as usual.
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
}
