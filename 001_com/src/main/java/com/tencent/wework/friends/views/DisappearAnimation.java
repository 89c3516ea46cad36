/*
 * Fades a view from opaque to transparent over 500 ms. Without fillAfter, the view shows again
 * once the animation ends.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;

/**
 * 淡出动画
 * */
class DisappearAnimation extends AlphaAnimation {

	public DisappearAnimation() {
		super(1.0f, 0.0f);

		setDuration(500);
	}

}
