/*
 * Slides a view down by its own full height over 300 ms, to take the edit panel away. The set
 * holds this one translate and shares its interpolator.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 收起编辑面板动画
 */
class EditPanelDownAnimation extends AnimationSet
{
    /**
     * 向下移动动画
     */
    private TranslateAnimation mDownAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);

    /**
     * 构造函数
     */
    public EditPanelDownAnimation()
    {
        super(true);

        // No fill-after is set, so the view returns to its laid-out position as soon as the 300 ms
        // run ends.
        mDownAnimation.setDuration(300);
        this.addAnimation(mDownAnimation);
    }
}
