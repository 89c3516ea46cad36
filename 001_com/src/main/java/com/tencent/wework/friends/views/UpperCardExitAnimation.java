/*
 * Slides the upper card up by half the parent's height in 200 ms and holds it there with
 * fill-after.
 */
package com.tencent.wework.friends.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 上卡片退出动画：向上移出
 */
class UpperCardExitAnimation extends AnimationSet{

	public UpperCardExitAnimation() {
		super(true);
		// Moves from 0 px to -0.5 of the parent height, so a 1000 px parent moves the card 500 px
		// up.
		TranslateAnimation mDropAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -0.5f);
        mDropAnimation.setDuration(200);
		
		this.addAnimation(mDropAnimation);
		this.setFillAfter(true);
	}
	
}
