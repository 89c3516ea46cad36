/*
 * A grid cell for a built-in background that lays itself out as a square.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;

public class BuildInBgGridItemView extends RelativeLayout {

	@SuppressWarnings("unused")
	public BuildInBgGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates item_view_build_in_bg; the attribute-set constructor leaves
	 * the view empty.
	 */
	public BuildInBgGridItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_view_build_in_bg, this);
	}

	// the width spec is used for both dimensions, which keeps the item square
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
