/*
 * Moves a view over 300 ms from descTextHeight pixels off its place on Y back to its place, and
 * fillAfter keeps it there. For a positive value of 80, it starts 80 px below.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 详细信息点击编辑之后的下移动画
 * 
 */
class CardEditDownAnimation extends AnimationSet {

	private TranslateAnimation mDownAnimation;

	public CardEditDownAnimation(final int descTextHeight) {
		super(true);

		mDownAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, descTextHeight,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mDownAnimation.setDuration(300);
		addAnimation(mDownAnimation);

		setFillAfter(true);
	}

}
