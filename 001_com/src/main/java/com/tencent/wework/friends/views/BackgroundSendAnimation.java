/*
 * Background fade for the card-send animation: it waits 300 ms, fades from opaque to transparent
 * over 300 ms so it ends at 600 ms, and then stays transparent.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 发送名片动画中背景淡出的动画
 */
class BackgroundSendAnimation extends AnimationSet
{
    private AlphaAnimation mFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
    
    public BackgroundSendAnimation()
    {
        super(true);
        mFadeAnimation.setStartOffset(300);
        mFadeAnimation.setDuration(300);
        addAnimation(mFadeAnimation);
        setFillAfter(true);
    }  
}
