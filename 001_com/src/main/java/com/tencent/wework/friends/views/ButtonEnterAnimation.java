/*
 * Fades a view in over 200 ms and keeps it opaque through fillAfter.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 按钮出现的动画，已弃用
 * 动画最后会累加一个做了无意义操作的平移动画
 * */
@Deprecated
class ButtonEnterAnimation extends AnimationSet {

	private AlphaAnimation mButtonAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);

	public ButtonEnterAnimation() {
		super(true);

		mButtonAlphaAnimation.setDuration(200);
		addAnimation(mButtonAlphaAnimation);

		// The four-float constructor uses absolute pixel deltas, and all four are zero here, so
		// this part never moves the view during its 1 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				0.0f, 0.0f,
				0.0f, 0.0f);
		translateAnimation.setDuration(1);		
		addAnimation(translateAnimation);

		setFillAfter(true);
	}

}
