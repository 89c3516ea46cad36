/*
 * Moves a view over 300 ms from its place to descTextHeight pixels away on Y, down for a positive
 * value. fillAfter holds it at that offset.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class CardEditRaiseAnimation extends AnimationSet {

	private TranslateAnimation mRaiseAnimation;

	public CardEditRaiseAnimation(final int descTextHeight) {
		super(true);

		mRaiseAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, descTextHeight);
		mRaiseAnimation.setDuration(300);
		addAnimation(mRaiseAnimation);

		setFillAfter(true);
	}

}
