/*
 * Moves a card in three timed steps, all eased by the set's AccelerateDecelerateInterpolator, and
 * fillAfter holds the final state. The card first drops by 8% of its own height over 300 ms. It
 * then rises by 80% of its parent's height while fading to transparent, from 300 ms to 600 ms.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class CardSendAnimation extends AnimationSet {

	/**
	 * For a 500 px card, the first step moves it 40 px down.
	 */
	private TranslateAnimation mDropAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.08f);
	private TranslateAnimation mRaiseAnimation;
	private AlphaAnimation mFadeAnimation;

	public CardSendAnimation() {
		super(true);
		
		mDropAnimation.setDuration(300);
		
		mRaiseAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.8f);
		// The start offset is the drop's duration plus its offset, 300 + 0 = 300 ms here, so the
		// rise begins the moment the drop ends.
		mRaiseAnimation.setStartOffset(mDropAnimation.getDuration() + mDropAnimation.getStartOffset());
		mRaiseAnimation.setDuration(300);
		
		mFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		// The fade copies the rise's timing, so the card is fully transparent exactly when it
		// finishes rising.
		mFadeAnimation.setDuration(mRaiseAnimation.getDuration());
		mFadeAnimation.setStartOffset(mRaiseAnimation.getStartOffset());
		
		addAnimation(mDropAnimation);
		addAnimation(mRaiseAnimation);
		addAnimation(mFadeAnimation);

		setInterpolator(new AccelerateDecelerateInterpolator());
		
		setFillAfter(true);
	}

}
