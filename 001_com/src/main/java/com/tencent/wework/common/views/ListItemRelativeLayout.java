/*
 * A list-item layout whose pressed highlight can be held past the point where it would normally
 * clear. requestKeepPressed blocks setPressed(false) until the touch ends or is cancelled, or
 * until a long click fires. At that point the most recently requested state is applied.
 * lastPressedState records every request, including the ones that were blocked.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class ListItemRelativeLayout extends RelativeLayout {

    /**
     * While true, setPressed(false) requests are recorded but not applied.
     */
    private boolean keepPressed;

    private boolean lastPressedState;

    public ListItemRelativeLayout(Context context) {
        super(context);
    }

    public ListItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public ListItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            // The flag is cleared before the saved state is reapplied, so that call is not
            // blocked. This happens before super.onTouchEvent, which may set the pressed state
            // again.
            keepPressed = false;
            setPressed(lastPressedState);
        }
        return super.onTouchEvent(event);
    }

    public void requestKeepPressed() {
        keepPressed = true;
    }

    @Override
    public boolean performLongClick() {
        // Releases the hold for the same reason, before the long-click handlers run.
        keepPressed = false;
        setPressed(lastPressedState);
        return super.performLongClick();
    }

    @Override
    public void setPressed(boolean pressed) {
        lastPressedState = pressed;
        if (keepPressed && !pressed) {
            return;
        }
        // Skips calls that would not change the state.
        if (isPressed() == pressed) {
            return;
        }
        super.setPressed(pressed);
    }
}
