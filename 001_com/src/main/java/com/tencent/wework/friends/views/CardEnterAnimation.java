/*
 * Fades a card in over 300 ms while it rises into place from 7% of its own height below. The
 * shared AccelerateDecelerateInterpolator eases both parts. For a 400 px card, it starts 28 px
 * low.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 名片进入动画，已弃用
 */
@Deprecated
class CardEnterAnimation extends AnimationSet {

	/**
	 * Both ends use RELATIVE_TO_SELF, so the start offset scales with the card's own height and
	 * not with the screen.
	 */
	private TranslateAnimation mCardTranslateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.07f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	private AlphaAnimation mCardAlphaAnimation;

	public CardEnterAnimation() {
		super(true);

		mCardTranslateAnimation.setDuration(300);

		mCardAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		mCardAlphaAnimation.setDuration(300);

		addAnimation(mCardTranslateAnimation);
		addAnimation(mCardAlphaAnimation);

		setFillAfter(true);
		
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

}
