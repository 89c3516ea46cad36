/*
 * Fades a view out over 300 ms while it moves from its place to descTextHeight pixels away on Y. A
 * positive value moves it down and a negative value moves it up. fillAfter keeps it hidden at the
 * offset.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 主页修改描述的动画
 * 该动画包含了上移的平移动画和淡出属性动画
 */
class ButtonEditFadeOutAnimation extends AnimationSet{
	
	private AlphaAnimation mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
	private TranslateAnimation mRaiseAnimation;
	
	public ButtonEditFadeOutAnimation(final int descTextHeight) {
		
		super(true);
		
		mFadeOutAnimation.setDuration(300);
		addAnimation(mFadeOutAnimation);
		
		mRaiseAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, descTextHeight);
		// The duration is copied from the fade so the move and the fade finish together.
		mRaiseAnimation.setDuration(mFadeOutAnimation.getDuration());
		addAnimation(mRaiseAnimation);
		
		setFillAfter(true);
	}
	
}
