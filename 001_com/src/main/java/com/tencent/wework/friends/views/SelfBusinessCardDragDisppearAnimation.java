/*
 * Slides the own card straight down by a full parent height over 200 ms and keeps it at that end
 * position through fill-after.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SelfBusinessCardDragDisppearAnimation extends AnimationSet {
	
	private TranslateAnimation mDropdownAnimation;
	
    public SelfBusinessCardDragDisppearAnimation() {
        super(true);
        // The Y start is 0 px and the end is the parent's height, so with a 900 px parent the card
        // travels 900 px.
        mDropdownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
        		Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1);
        mDropdownAnimation.setDuration(200);

        this.addAnimation(mDropdownAnimation);
        this.setFillAfter(true);
    }
}
