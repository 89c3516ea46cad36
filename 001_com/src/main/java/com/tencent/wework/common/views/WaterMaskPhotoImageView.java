/*
 * Photo image view that overlays a text watermark through a helper, created the first time the
 * view has a non-zero size. A sequence set beforehand is kept in mSeq and given to the helper when
 * it is created. After that, new sequences go straight to the helper. Later size changes are not
 * passed on to the helper here, and refreshView and updateData do nothing.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.utils.NewWaterMaskHelper;

public class WaterMaskPhotoImageView extends PhotoImageView implements
		IUIBaseInitialization {

	private NewWaterMaskHelper mWaterMaskHelper;
	private CharSequence[][] mSeq;
	private boolean mHasSize;

	public WaterMaskPhotoImageView(Context context) {
		super(context);

	}

	public WaterMaskPhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setWaterMaskSeq(CharSequence[][] seq) {
		mSeq = seq;
		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.setTextWatermaskSeq(seq);
		}
		// The view is redrawn even when no helper exists yet, in which case only the image
		// appears.
		invalidate();
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {

	}

	@Override
	public void initView() {
		if (mWaterMaskHelper == null) {
			mWaterMaskHelper = new NewWaterMaskHelper(getMeasuredWidth(),
					getMeasuredHeight());
			mWaterMaskHelper.setTextWatermaskSeq(mSeq);
		}
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public void updateData() {
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWaterMaskHelper != null) {
			// The watermark is drawn after the image, so it lies on top.
			mWaterMaskHelper.drawWaterMask(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size with a positive area builds the helper. After that, mHasSize makes
		// later calls do nothing.
		if (!mHasSize && w * h > 0) {
			initView();
			mHasSize = true;
		}
	}

	
}
