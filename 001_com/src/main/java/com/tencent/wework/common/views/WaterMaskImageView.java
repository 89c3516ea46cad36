/*
 * ImageView that paints a text watermark over its image through a helper, which is created the
 * first time the view gets a non-zero size. A sequence set before then is kept in mSeq and handed
 * over when the helper is created. Once the helper exists, new sequences go straight to it. Later
 * size changes resize the helper instead of building a new one.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.utils.NewWaterMaskHelper;

public class WaterMaskImageView extends ImageView implements IUIBaseInitialization {


	private static final String TAG = "WaterMaskImageView";

	private NewWaterMaskHelper mWaterMaskHelper;
	private CharSequence[][] mSeq;
	private boolean mHasSize;

	public WaterMaskImageView(Context context) {
		super(context);
		initData(context,null);
		
	}

	public WaterMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context,attrs);

	}

	/**
	 * Until the first sized layout, only mSeq is stored. initView passes it on when it creates the
	 * helper.
	 */
	public void setWaterMaskSeq(CharSequence[][] seq) {
		mSeq = seq;
		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.setTextWatermaskSeq(seq);
		}
		invalidate();
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {

	}

	@Override
	public void initView() {
		if (mWaterMaskHelper == null) {
			// The helper is built with whatever measured size the view has at this moment. Once it
			// exists, further calls do nothing.
			mWaterMaskHelper = new NewWaterMaskHelper(getMeasuredWidth(),
					getMeasuredHeight());
			mWaterMaskHelper.setTextWatermaskSeq(mSeq);
		}
	}

	@Override
	public void refreshView() {
		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.updateDrawSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	public void updateData() {
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.drawWaterMask(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The helper is created the first time both sides are positive. A zero-area size before
		// that is ignored.
		if (!mHasSize && w * h > 0) {
			initView();
			mHasSize = true;
		} else if (mHasSize) {
			if (mWaterMaskHelper != null) {
				mWaterMaskHelper.updateDrawSize(w, h);
			}
		}
		// This runs on every size change, and it passes the measured size rather than w and h.
		refreshView();
	}

	
}
