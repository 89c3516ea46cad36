/*
 * Slides a view from one full height of its own below its place up into its laid-out position over
 * 300 ms, to bring the edit panel in.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 出现编辑面板动画
 */
class EditPanelRaiseAnimation extends AnimationSet
{
    /**
     * 移动动画
     */
    private TranslateAnimation mRaiseAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * 构造函数
     */
    public EditPanelRaiseAnimation()
    {
        super(true);
        mRaiseAnimation.setDuration(300);
        this.addAnimation(mRaiseAnimation);
        // Fill-after holds the last frame, which is the resting position, so the panel stays put
        // when the animation ends.
        this.setFillAfter(true);
    }
}
