/*
 * After a 200 ms delay, fades a view in over 300 ms while it rises into place from one parent
 * height below. The whole set ends at 500 ms and keeps its end state.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 按钮出现的动画
 * 动画包含一个透明度渐变的属性动画，同时附带一个上移的平移动画。
 * */
class ButtonEnterAnimation2 extends AnimationSet {

	private AlphaAnimation mButtonAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
	private TranslateAnimation mButtonTranslateAnimation;

	public ButtonEnterAnimation2() {
		super(true);

		//透明设置
		mButtonAlphaAnimation.setStartOffset(200);
		mButtonAlphaAnimation.setDuration(300);
		
		//平移设置
		mButtonTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// The offset and duration are copied from the fade, so changing the fade's timing keeps
		// both parts in step. For example, in an 800 px parent the view starts 800 px low.
		mButtonTranslateAnimation.setStartOffset(mButtonAlphaAnimation.getStartOffset());
		mButtonTranslateAnimation.setDuration(mButtonAlphaAnimation.getDuration());
		
		//添加到整体动画
		addAnimation(mButtonAlphaAnimation);
		addAnimation(mButtonTranslateAnimation);

		setFillAfter(true);
	}

}
