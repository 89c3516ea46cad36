package com.tencent.mail.calendar.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Stand-in for the calendar UI library's translate animation whose target can be moved while it
 * runs: reStartValueAnimation sets new vertical deltas and starts it over.
 */
public class TranslateValueAnimation extends Animation {

    private float mFromXDelta;
    private float mToXDelta;
    private float mFromYDelta;
    private float mToYDelta;

    public TranslateValueAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        mFromXDelta = fromXDelta;
        mToXDelta = toXDelta;
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
        setDuration(duration);
    }

    public float getToDeltaY() {
        return mToYDelta;
    }

    public void reStartValueAnimation(float fromYDelta, float toYDelta) {
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
        reset();
        start();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float dx = mFromXDelta + (mToXDelta - mFromXDelta) * interpolatedTime;
        float dy = mFromYDelta + (mToYDelta - mFromYDelta) * interpolatedTime;
        t.getMatrix().setTranslate(dx, dy);
    }
}
