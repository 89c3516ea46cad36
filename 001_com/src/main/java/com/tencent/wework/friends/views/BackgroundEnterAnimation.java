/*
 * Fades the background in from transparent to opaque over BACKGROUND_ENTER_DURATION, which is 400
 * ms.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 背景进入过程中的动画
 */
class BackgroundEnterAnimation extends AnimationSet
{
    private AlphaAnimation mBackgroundAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    
    public BackgroundEnterAnimation()
    {
        super(true);
        mBackgroundAlphaAnimation.setDuration(BusinessCardAcceptAnimationDuration.BACKGROUND_ENTER_DURATION);
        addAnimation(mBackgroundAlphaAnimation);
        // Keeps the background at full opacity after the animation instead of reverting.
        setFillAfter(true);
    }
}
