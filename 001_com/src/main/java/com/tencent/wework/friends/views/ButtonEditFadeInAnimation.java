/*
 * Fades a view in over 300 ms while it slides on Y from descTextHeight pixels off its place back
 * to it. For a positive value of 60, it starts 60 px below its place. fillAfter keeps the final
 * state.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Edit按钮出现的动画
 * */
class ButtonEditFadeInAnimation extends AnimationSet {

	private AlphaAnimation mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	private TranslateAnimation mDownAnimation;

	public ButtonEditFadeInAnimation(final int descTextHeight) {
		super(true);

		mFadeInAnimation.setDuration(300);
		addAnimation(mFadeInAnimation);

		mDownAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, descTextHeight,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mDownAnimation.setDuration(300);
		
		// The duration is copied from the fade so both parts start and end together.
		mDownAnimation.setDuration(mFadeInAnimation.getDuration());
		addAnimation(mDownAnimation);
		
		setFillAfter(true);
	}

}
