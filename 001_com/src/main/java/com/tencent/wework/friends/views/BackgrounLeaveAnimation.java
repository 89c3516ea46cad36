/*
 * Fades the background from opaque to transparent: the single alpha animation waits 500 ms, then
 * runs for 700 ms.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 背景退出过程中的动画
 */
class BackgrounLeaveAnimation extends AnimationSet
{
    private AlphaAnimation mFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
    
    public BackgrounLeaveAnimation()
    {
        super(true);
        mFadeAnimation.setStartOffset(500);
        mFadeAnimation.setDuration(700);
        addAnimation(mFadeAnimation);
        // Without fill-after, the view would snap back to full opacity once the fade ends.
        setFillAfter(true);
    }  
}
