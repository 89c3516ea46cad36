/*
 * Fades a card in over the first 300 ms while it slides into place from 70% of its parent's height
 * below, from 200 ms to 500 ms. For example, in a 1000 px parent it starts 700 px low. Both parts
 * share an AccelerateDecelerateInterpolator and fillAfter.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class CardEnterAnimation2 extends AnimationSet {

	private TranslateAnimation mCardTranslateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_PARENT, 0.7f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	private AlphaAnimation mCardAlphaAnimation;

	public CardEnterAnimation2() {
		super(true);

		// Only the slide is delayed, so the fade is already two thirds done when the card starts
		// moving.
		mCardTranslateAnimation.setStartOffset(200);
		mCardTranslateAnimation.setDuration(300);

		mCardAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		mCardAlphaAnimation.setDuration(300);

		addAnimation(mCardTranslateAnimation);
		addAnimation(mCardAlphaAnimation);

		setFillAfter(true);
		
		setInterpolator(new AccelerateDecelerateInterpolator());
		
	}

}
