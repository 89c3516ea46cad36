/*
 * Defines a 200 ms vertical slide that starts moveOffset pixels from the view's layout position
 * and ends back on it, where fill-after holds it.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class OtherBusinessCardDragResumeAnimation extends AnimationSet {
	
	private TranslateAnimation mRaiseAnimation;
	
	public OtherBusinessCardDragResumeAnimation(int moveOffset) {
		super(true);
		// For example, a moveOffset of 150 starts the view 150 px lower.
		mRaiseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    			Animation.ABSOLUTE, moveOffset, Animation.RELATIVE_TO_SELF, 0.0f);
    	mRaiseAnimation.setDuration(200);
    	
    	this.addAnimation(mRaiseAnimation);
        this.setFillAfter(true);
	}
	
}
