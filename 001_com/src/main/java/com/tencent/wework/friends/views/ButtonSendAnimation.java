/*
 * Fades a view out over its first 300 ms, then drops it by its parent's height from 300 ms to 600
 * ms. fillAfter keeps it transparent at the lowered spot.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 按钮的发送动画，
 * 该动画包含一个透明度渐变的属性动画，主要是降低透明度，同时附带一个下移的平移动画。
 * */
class ButtonSendAnimation extends AnimationSet {

	private AlphaAnimation mFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
	private TranslateAnimation mDropAnimation;

	public ButtonSendAnimation() {
		super(true);

		mFadeAnimation.setDuration(300);
		
		mDropAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		// The drop starts when the fade ends, so the view moves only after it has become
		// invisible.
		mDropAnimation.setStartOffset(mFadeAnimation.getDuration());
		mDropAnimation.setDuration(300);
		
		addAnimation(mFadeAnimation);
		addAnimation(mDropAnimation);

		setFillAfter(true);
	}

}
