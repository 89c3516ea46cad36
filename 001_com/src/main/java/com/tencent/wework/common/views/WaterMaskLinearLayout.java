/*
 * LinearLayout that draws a text watermark over its own content through a helper created on
 * demand. The first non-null sequence creates the helper. After that, every call forwards its
 * sequence and padding, even when they are null. The helper's drawing size is refreshed after this
 * layout's own layout pass and again before every watermark draw.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.NewWaterMaskHelper;

public class WaterMaskLinearLayout extends BaseLinearLayout implements
		NewWaterMaskHelper.IWaterMaskHelper {

	private NewWaterMaskHelper mWaterMaskHelper;

	public WaterMaskLinearLayout(Context context) {
		super(context);
	}

	public WaterMaskLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextWaterMaskSeq(CharSequence[][] seq, Rect padding) {
		// A null sequence never creates a helper. It is only passed to a helper that already
		// exists.
		if (seq != null) {
			if (mWaterMaskHelper == null) {
				mWaterMaskHelper = new NewWaterMaskHelper(getMeasuredWidth(),
						getMeasuredHeight());

			}
		}

		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.setTextWatermaskSeq(seq);
			mWaterMaskHelper.setPadding(padding);

			invalidate();
		}
	}

	@Override
	public void onSelfLayoutFinished() {
		super.onSelfLayoutFinished();

		if (mWaterMaskHelper != null) {
			mWaterMaskHelper.updateDrawSize(getMeasuredWidth(),
					getMeasuredHeight());
			invalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWaterMaskHelper != null) {
			// The size is applied again on every draw, so the watermark follows the current
			// measured size even without a layout callback.
			mWaterMaskHelper.updateDrawSize(getMeasuredWidth(),
					getMeasuredHeight());
			mWaterMaskHelper.drawWaterMask(canvas);
		}

	}

}
