/*
 * Slides a view straight down over 500 ms by a distance equal to its parent's height. There is no
 * fade and no fillAfter, so the view returns to its place when the animation ends.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 卡片隐藏动画
 */
class BusinesscardDisppearAnimation extends AnimationSet {

	public BusinesscardDisppearAnimation() {
		super(true);

		TranslateAnimation downAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		downAnimation.setDuration(500);
		addAnimation(downAnimation);
	}

}
