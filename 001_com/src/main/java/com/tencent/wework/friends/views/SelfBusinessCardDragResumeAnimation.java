/*
 * Defines a 200 ms vertical slide from moveOffset pixels away back to the view's own layout
 * position, where fill-after keeps it.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SelfBusinessCardDragResumeAnimation extends AnimationSet {
	
	private TranslateAnimation mRaiseAnimation;
	
	public SelfBusinessCardDragResumeAnimation(int moveOffset) {
		super(true);
		// For example, a moveOffset of -80 starts the view 80 px higher, and it drops back into
		// place.
		mRaiseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    			Animation.ABSOLUTE, moveOffset, Animation.RELATIVE_TO_SELF, 0.0f);
    	mRaiseAnimation.setDuration(200);
    	
    	this.addAnimation(mRaiseAnimation);
        this.setFillAfter(true);
	}
	
}
