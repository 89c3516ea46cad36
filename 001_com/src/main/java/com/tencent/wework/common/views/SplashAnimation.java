/*
 * An AnimationSet that fades a view in while scaling it about its center, then plays a short
 * bounce. The fade and the first scale run together from 100 ms to 400 ms, decelerating. The
 * second scale runs from 400 ms to 500 ms, accelerating, from SCAL1_TO_SIZE to SCAL2_TO_SIZE.
 */
package com.tencent.wework.common.views;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Fades in while scaling up slightly past full size, then scales
 * back down in a short bounce.
 */
class SplashAnimation extends AnimationSet {

    private static final float SCAL1_TO_SIZE = 1.04f;
    private static final float SCAL2_TO_SIZE = 0.962f;
    private static final int DURATION_FADE_IN = 300;
    private static final int START_OFFSET = 100;
    private static final int DURATION_BOUNCE = 100;

    private AlphaAnimation mAlphaAnimation;

    private ScaleAnimation mScaleAnimation1;
    private ScaleAnimation mScaleAnimation2;

    public SplashAnimation() {
        // false: each child keeps its own interpolator instead of sharing the set's.
        super(false);
        mAlphaAnimation = new AlphaAnimation(0f, 1f);
        mAlphaAnimation.setStartOffset(START_OFFSET);
        mAlphaAnimation.setDuration(DURATION_FADE_IN);
        mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        addAnimation(mAlphaAnimation);

        mScaleAnimation1 = new ScaleAnimation(0f, SCAL1_TO_SIZE, 0f, SCAL1_TO_SIZE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Start, duration and interpolator are copied from the fade, so changing the fade
        // constants moves the first scale with it.
        mScaleAnimation1.setStartOffset(mAlphaAnimation.getStartOffset());
        mScaleAnimation1.setDuration(mAlphaAnimation.getDuration());
        mScaleAnimation1.setInterpolator(mAlphaAnimation.getInterpolator());
        // Holds the first scale's end state once it finishes.
        mScaleAnimation1.setFillAfter(true);
        addAnimation(mScaleAnimation1);

        mScaleAnimation2 = new ScaleAnimation(SCAL1_TO_SIZE, SCAL2_TO_SIZE, SCAL1_TO_SIZE, SCAL2_TO_SIZE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Starts exactly when the first scale ends: 100 + 300 = 400 ms.
        mScaleAnimation2.setStartOffset(mScaleAnimation1.getStartOffset() + mScaleAnimation1.getDuration());
        mScaleAnimation2.setDuration(DURATION_BOUNCE);
        mScaleAnimation2.setInterpolator(new AccelerateInterpolator());
        addAnimation(mScaleAnimation2);
    }
}
