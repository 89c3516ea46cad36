/*
 * Builds the lower card's exchange effect as one set of four timed children that all use the set's
 * shared accelerate-decelerate interpolator. Each child's start is chained off an earlier child,
 * so changing one duration shifts every later step, and fill-after holds the card where the last
 * step leaves it.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 名片交换动画
 * 动画流程：1、原卡片缩小至0.95X (200ms)
 * 2、向定义的distence距离处移动，同时放大1.05X (300ms)
 * 3、停顿300ms后向上移出 (500ms)
 */
class LowerCardExchangeAnimation extends AnimationSet{

	private ScaleAnimation mZoomOutAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	private TranslateAnimation mExchageAnimation;

	private ScaleAnimation mZoomInAnimation;

	private TranslateAnimation mLeaveAnimation;

	public LowerCardExchangeAnimation(float distence) {

		super(true);

		mZoomOutAnimation.setDuration(200);

		mExchageAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distence);
		// Starts when the zoom-out ends, at 0 + 200 = 200 ms; distence is in pixels, and a
		// positive value moves the card down.
		mExchageAnimation.setStartOffset(mZoomOutAnimation.getDuration() + mZoomOutAnimation.getStartOffset());
		mExchageAnimation.setDuration(300);

		mZoomInAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Shares the move's 200 ms start but lasts only 200 ms, so the enlargement finishes at 400
		// ms while the move runs on to 500 ms.
		mZoomInAnimation.setStartOffset(mExchageAnimation.getStartOffset());
		mZoomInAnimation.setDuration(200);

		mLeaveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.3f);
		mLeaveAnimation.setDuration(500);
		// 200 + 300 + 300 = 800 ms, leaving a 300 ms hold before the card rises 1.3 of its own
		// height, ending at 1300 ms.
		mLeaveAnimation.setStartOffset(mExchageAnimation.getDuration() + 300 + mExchageAnimation.getStartOffset());

		this.addAnimation(mZoomOutAnimation);
		this.addAnimation(mZoomInAnimation);
		this.addAnimation(mExchageAnimation);
		this.addAnimation(mLeaveAnimation);

		this.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setFillAfter(true);
	}
}
