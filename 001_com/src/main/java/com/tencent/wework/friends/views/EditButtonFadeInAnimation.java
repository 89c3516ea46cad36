/*
 * Fades a view in over 300 ms and keeps it opaque through fillAfter. BusinessCardView builds one
 * of these on first use and reuses it each time its edit button is shown.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 详细信息中描述下面的编辑描述按钮的出现动画
 * */
class EditButtonFadeInAnimation extends AnimationSet {

	public EditButtonFadeInAnimation() {
		super(true);

		final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(300);
		addAnimation(fadeInAnimation);

		setFillAfter(true);
	}

}
