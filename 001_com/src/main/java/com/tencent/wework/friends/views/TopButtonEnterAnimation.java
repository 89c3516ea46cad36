/*
 * Fades the top button from transparent to opaque between 200 ms and 500 ms after the start, using
 * a single alpha child.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 顶部按钮通用"淡入"动画
 */
class TopButtonEnterAnimation extends AnimationSet {
	
	public TopButtonEnterAnimation() {
		super(true);
		AlphaAnimation mFadeInAnimation = new AlphaAnimation(0, 1);
		mFadeInAnimation.setStartOffset(200);
		mFadeInAnimation.setDuration(300);
		this.addAnimation(mFadeInAnimation);
	}
}
