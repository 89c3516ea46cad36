/*
 * Fades a view from fully opaque to fully transparent over 300 ms, to hide the buttons when the
 * edit panel appears.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 出现编辑面板的时候，吧下面的按钮，渐变透明
 */
class EditButtonFadeOutAnimation extends AnimationSet
{
    /**
     * 构造动画
     */
    public EditButtonFadeOutAnimation()
    {
        super(true);

        // 透明度渐变
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);

        this.addAnimation(alphaAnimation);
        // Fill-after keeps the view at alpha 0 after the run, so it does not snap back to opaque.
        this.setFillAfter(true);
    }
}
