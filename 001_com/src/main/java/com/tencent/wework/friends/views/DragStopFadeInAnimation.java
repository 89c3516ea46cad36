package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 从某个透明度变为1
 */
class DragStopFadeInAnimation extends AnimationSet{
	
	private AlphaAnimation mAlphaAnimation;
	
	/**
	 * Runs over 200 ms from the caller's leftAlpha, e.g. 0.4 rising by 0.6 in that time. There is
	 * no fillAfter, so the view's own alpha applies again afterward.
	 */
	public DragStopFadeInAnimation(final float leftAlpha) {
		super(true);
		
		this.mAlphaAnimation = new AlphaAnimation(leftAlpha, 1.0f);
		this.mAlphaAnimation.setDuration(200);
		addAnimation(mAlphaAnimation);
	}
}
