/*
 * Combines a drop, a small upward correction and a fade into one entry effect. super(false) lets
 * the drop decelerate and the correction accelerate with their own interpolators. The two
 * translations add up, so their end offsets must cancel for the card to settle at its layout
 * position.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 上卡片进入动画：从上方落下并回弹，同时淡入
 */
class UpperCardEnterAnimation extends AnimationSet {
    /**
     * This is the overshoot as a fraction of the card's own height: the drop ends this far below,
     * and the raise takes the same amount back, 0.06 - 0.06 = 0.
     */
    private final static float BOUNCE_OFFSET = 0.06f;
    private TranslateAnimation mDropAnimation, mRaiseAnimation;
    private AlphaAnimation mFadeInAnimation;

    public UpperCardEnterAnimation() {
        super(false);
        mDropAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, BOUNCE_OFFSET);
        mDropAnimation.setStartOffset(300);
        mDropAnimation.setDuration(200);
        mDropAnimation.setInterpolator(new DecelerateInterpolator());

        mRaiseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -BOUNCE_OFFSET);
        // 300 + 200 = 500 ms, so the correction starts exactly when the drop lands.
        mRaiseAnimation.setStartOffset(mDropAnimation.getStartOffset() + mDropAnimation.getDuration());
        mRaiseAnimation.setDuration(300);
        mRaiseAnimation.setInterpolator(new AccelerateInterpolator());

        mFadeInAnimation = new AlphaAnimation(0, 1);
        mFadeInAnimation.setStartOffset(mDropAnimation.getStartOffset());
        // Covers 300 to 800 ms, the whole drop plus the correction.
        mFadeInAnimation.setDuration(mDropAnimation.getDuration() + mRaiseAnimation.getDuration());

        this.addAnimation(mDropAnimation);
        this.addAnimation(mRaiseAnimation);
        this.addAnimation(mFadeInAnimation);
        this.setFillAfter(true);
    }
}
