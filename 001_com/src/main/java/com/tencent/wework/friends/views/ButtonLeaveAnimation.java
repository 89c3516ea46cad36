/*
 * Fades a view out over 200 ms after a 200 ms delay, so it is fully transparent at 400 ms and
 * fillAfter keeps it so.
 */
package com.tencent.wework.friends.views;

import android.view.animation.AlphaAnimation;

class ButtonLeaveAnimation extends AlphaAnimation {

	public ButtonLeaveAnimation() {
		super(1.0f, 0.0f);

		setStartOffset(200);
		setDuration(200);

		setFillAfter(true);
	}

}
