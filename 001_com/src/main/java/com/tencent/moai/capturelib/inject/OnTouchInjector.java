/*
 * Takes the place of a view's touch listener: each motion event becomes a TouchAction with
 * wall-clock time, action code, view and screen coordinates mapped to portrait, is handed to
 * ViewInjector.instance(), then goes on to the original listener.
 */
package com.tencent.moai.capturelib.inject;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.moai.capturelib.actions.TouchAction;
import com.tencent.moai.capturelib.util.WindowSize;

/**
 * View.setOnTouchListener(this); 触摸事件
 *
 * @see View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
 */
public class OnTouchInjector extends ListenerInjector implements View.OnTouchListener {

    private static final String TAG = "OnTouchInjector";

    private int count;

    public OnTouchInjector(View view) {
        super(view, View.class, View.OnTouchListener.class);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: " + v.getClass().getName());
        if (count++ > 1) {
            return false;
        }
        TouchAction action = new TouchAction();
        action.setTouchTime(System.currentTimeMillis());
        // Uses getAction rather than getActionMasked, so for secondary pointers the value also
        // carries the pointer index bits.
        action.setActionType(event.getAction());
        action.setView(v);
        // The orientation is read from the configuration on each event, so a rotation between
        // events is picked up.
        boolean orientationLandscape = (v.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);

        // map raw coordinates to portrait orientation
        float x = orientationLandscape ? WindowSize.getWidth() - event.getRawY() : event.getRawX();
        // In landscape, with WindowSize.getWidth() returning 1080, rawX 1500 and rawY 200, the
        // recorded point is x 880 and y 1500.
        float y = orientationLandscape ? event.getRawX() : event.getRawY();

        action.setX(x);
        action.setY(y);
        ViewInjector.instance().processAction(action);
        if (listener != null) {
            Log.d(TAG, "onTouch: listener not null " + v.getClass().getName());
            boolean result = ((View.OnTouchListener) listener).onTouch(v, event);
            count = 0;
            return result;
        }
        count = 0;
        // False with no original listener, so the view's own touch handling still runs.
        return false;
    }

}
