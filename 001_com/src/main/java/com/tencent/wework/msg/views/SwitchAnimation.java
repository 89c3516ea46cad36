/*
 * Plays a short slide-down-and-back animation on a view and tells a listener at the turning point,
 * so content can be swapped while the view is out of place. The view moves down by its own height
 * over DURATION ms and then reverses once. onAnimationRepeat fires between the two halves and
 * passes on the show flag from the latest start call.
 */
package com.tencent.wework.msg.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SwitchAnimation implements Animation.AnimationListener
{	
	private static final String	TAG		= "SwitchAnimation";
	/**
	 * Milliseconds for each half, so a whole switch takes about 200 ms.
	 */
	private static final int	DURATION	= 100;
	private View				mView; 									// 动画备载体
	private ISwitchAnimation	mListener;								// 动画结果返回接口
	private Animation			mDownAnimation;							// 切换动画
	private boolean				mShow		= false;
	
	public SwitchAnimation(final View view, final ISwitchAnimation lis)
	{
		mView = view;
		mListener = lis;
		mDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
		 	Animation.RELATIVE_TO_SELF, 0.0f,
		 	Animation.RELATIVE_TO_SELF, 1.0f);
		mDownAnimation.setAnimationListener(this);
		mDownAnimation.setDuration(DURATION);
		mDownAnimation.setRepeatMode(Animation.REVERSE);
		mDownAnimation.setRepeatCount(1);
	}
	
	public void start(boolean show)
	{
		mShow = show;
		// Clearing first lets a second call restart the animation from the top; the show value
		// from the newer call is the one reported.
		mView.clearAnimation();
		mView.startAnimation(mDownAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		// With no listener the animation still plays, but nothing is notified.
		if (mListener != null)
			mListener.onSwitchAnimationChanged(mShow); // 切换
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	// 切换动画监听接口
	public interface ISwitchAnimation
	{
		void onSwitchAnimationChanged(boolean bShow);
	}
}
