/*
 * A progress bar with an optional stop button that inflates its own layout into this
 * RelativeLayout. The hasStopBtn attribute is read in the constructor, but the child views are
 * only looked up and configured in onFinishInflate. That makes XML inflation a precondition for
 * setProgress and the other view methods. A click on the stop button is forwarded to the
 * registered IDownloadProgressBarListener as onDownloadSuspend.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;

/**
 * 显示下载进度条的视图，并有一个停止下载的按钮
 * 
 */
public class DownloadProgressBar extends RelativeLayout implements
		OnClickListener, IUIInitialization {

	/**
	 * 停止按钮事件监听器
	 * 
	 * 
	 */
	public interface IDownloadProgressBarListener {
		/**
		 * 挂起下载的事件回调
		 */
		public void onDownloadSuspend();
	}

	private static final String TAG = "DownloadProgressBar";

	// ------------------------------------------------------
	// member views

	private ProgressBar mProgressBar = null;
	private ImageView mStopBtn = null;

	// ------------------------------------------------------
	// other member

	private IDownloadProgressBarListener mProgressBarListener = null;

	private boolean mHasStopBtn = true;
	/**
	 * The last fraction set, always clamped to the range 0 to 1.
	 */
	float mProgress = 0f;

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(getContext(), attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		initLayout(inflater);
	}

	/**
	 * 设置当前下载的进度
	 * 
	 * @param fPer
	 *            进度的百分比
	 */
	public void setProgress(float fPer) {
		Log.d("DownloadProgressBar", "setProgress: " + fPer);

		// Clamps the fraction to 0..1, then scales it by the bar's max and rounds. With a max of
		// 100, 0.456 becomes 46, 1.7 becomes 100 and -0.2 becomes 0.
		mProgress = Math.max(Math.min(fPer, 1), 0);
		mProgressBar.setProgress(Math.round(mProgressBar.getMax() * mProgress));
	}

	public float getProgress() {
		return mProgress;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setProgressBarListener(IDownloadProgressBarListener listener) {
		mProgressBarListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindView();
		initView();
	}

	/**
	 * Looks only at attributes present in the XML, so hasStopBtn stays true when it is absent. The
	 * TypedArray is recycled in finally even if reading it throws.
	 */
	private void initAttributeSet(Context context, AttributeSet attrs) {

		if (null == attrs || null == context) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DownloadProgressBar);
		try {
			for (int idx = 0; idx < a.getIndexCount(); ++idx) {
				final int attr = a.getIndex(idx);
				if (attr == R.styleable.DownloadProgressBar_hasStopBtn) {
					mHasStopBtn = a
							.getBoolean(
									R.styleable.DownloadProgressBar_hasStopBtn,
									true);
				}
			}
		} catch (Exception e) {
			WwLog.w(TAG, "initAttributeSet", e);
		} finally {
			a.recycle();
			a = null;
		}

		WwLog.v(TAG, "initAttributeSet", mHasStopBtn);
	}

	// ------------------------------------------------------
	// interface

	@Override
	public void initData(Context context, AttributeSet attrs) {
		initAttributeSet(context, attrs);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.download_progress_bar_layout, this);
	}

	@Override
	public void bindView() {
		mProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		mStopBtn = (ImageView) findViewById(R.id.download_progress_bar_stop);
	}

	@Override
	public void initView() {
		// GONE removes the button's space from the layout, unlike the INVISIBLE used by
		// setStopButtonVisible.
		if (mHasStopBtn) {
			ViewUtil.setViewVisible(mStopBtn);
		} else {
			ViewUtil.setViewGone(mStopBtn);
		}
		mStopBtn.setOnClickListener(this);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void updateData() {

	}

	// ------------------------------------------------------
	// implements OnClickListener

	@Override
	public void onClick(View v) {
		// A click on the stop button is ignored when no listener is set.
		if (v.getId() == R.id.download_progress_bar_stop) {
			if (mProgressBarListener != null) {
				mProgressBarListener.onDownloadSuspend();
			}
		}
	}

	// ------------------------------------------------------
	// others

	/**
	 * 用取代之前图片的方式来改变progressBar颜色
	 */
	public void setProgressBarColor(int resId) {
		// Swaps the whole progress drawable for the given drawable resource rather than tinting
		// the existing one.
		mProgressBar.setProgressDrawable(this.getResources().getDrawable(resId));
	}

	public void setStopButtonVisible(boolean bVisible) {

		mHasStopBtn = false;

		// INVISIBLE keeps the button's space, so the bar's layout does not shift when the button
		// is hidden this way.
		mStopBtn.setVisibility(bVisible ? View.VISIBLE : View.INVISIBLE);
	}
}
