/*
 * Footer view for a message list that shows a load-more control together with a spinning progress
 * indicator. The constructor runs initLayout, bindView, initData and initView in that order.
 * bindView needs the inflated children, and setProgress needs the animation created by initData.
 * setProgress(true) makes both children visible and starts the endless rotation if it is not
 * already running. setVisible(false) stops the rotation before hiding both children.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class MessageListLoadMoreView extends RelativeLayout implements IUIInitialization {
	/**
	 * log tag
	 */
	private static String TAG = "MessageListLoadMoreView";

	/**
	 * 加载更多按钮
	 */
	private View mLoadMoreView = null;

	/**
	 * 加载的进度提示View
	 */
	private View mLoadProgressView = null;

	/**
	 * 转圈圈动画
	 */
	private RotateAnimation mRotateAnimation = null;

	public MessageListLoadMoreView(Context context) {
		this(context, null);
	}

	public MessageListLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout(LayoutInflater.from(context));
		bindView();
		initData(context, null);
		initView();
	}

	public void setProgress(boolean isProgress) {
		// Starts only when the animation has never started or has ended, so repeated true calls do
		// not restart a running spin.
		if (isProgress && (mRotateAnimation.hasEnded() || !mRotateAnimation.hasStarted())) {
			setVisible(true);
			mLoadProgressView.startAnimation(mRotateAnimation);
		}
		else if (!isProgress && (!mRotateAnimation.hasEnded() || mRotateAnimation.hasStarted())) {
			mLoadProgressView.clearAnimation();
		}
	}

	public void setVisible(boolean isVisible) {
		if (isVisible) {
			ViewUtil.setViewVisible(mLoadProgressView);
			ViewUtil.setViewVisible(mLoadMoreView);
		}
		else {
			setProgress(false);
			ViewUtil.setViewGone(mLoadMoreView);
			ViewUtil.setViewGone(mLoadProgressView);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// The layout is attached directly to this RelativeLayout, so the null return carries no
		// view.
		inflater.inflate(R.layout.message_list_load_more_layout, this);
		return null;
	}

	@Override
	public void bindView() {
		mLoadMoreView = findViewById(R.id.load_more_view);
		mLoadProgressView = findViewById(R.id.load_progress_view);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		// Rotates 0 to 360 degrees around the view's centre (0.5 of its own width and height).
		// Each turn takes 500 ms, and a repeat count of -1 means the spin never ends on its own.
		mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(500);
		mRotateAnimation.setRepeatCount(-1);
	}

	@Override
	public void initView() {

	}

	@Override
	public void updateData() {

	}

	@Override
	public void refreshView() {
		
	}
}
