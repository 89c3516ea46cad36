/*
 * Moves the upper card up, then down past its start, then off downward, as three translations that
 * share one accelerate-decelerate interpolator. Their offsets add together, and fill-after holds
 * the final position.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 名片交换动画
 * 动画流程：1、原名片向上移动distenceOfScreen(200ms)
 * 2、向下移动distenceOfScreen+distenceOfCardAndSpace(300ms)
 * 3、停顿300ms后向下方向移出(500ms)
 */
class UpperCardExchangeAnimation extends AnimationSet{

	private TranslateAnimation mRaiseAnimation, mExchangeAnimation, mLeaveAnimation;
	
	public UpperCardExchangeAnimation(float distenceOfScreen, float distenceOfCardAndSpace) {
		super(true);
		
		mRaiseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,-distenceOfScreen);
		mRaiseAnimation.setDuration(200);
		
		mExchangeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,distenceOfScreen+distenceOfCardAndSpace);
		mExchangeAnimation.setStartOffset(mRaiseAnimation.getDuration());
		mExchangeAnimation.setDuration(300);
		
		mLeaveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.8f);
		// 300 + 300 + 200 = 800 ms, followed by 500 ms sliding down 1.8 of the card's own height.
		mLeaveAnimation.setStartOffset(mExchangeAnimation.getDuration() + 300 + mExchangeAnimation.getStartOffset());
		mLeaveAnimation.setDuration(500);
		
		this.addAnimation(mRaiseAnimation);
		this.addAnimation(mExchangeAnimation);
		this.addAnimation(mLeaveAnimation);
		
		this.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setFillAfter(true);
	}
}
