/*
 * A tab item with a title, an underline and a vertical divider, built in the constructor by
 * inflating and binding its layout. active switches between the highlight and normal looks. Image
 * and unread-count calls do nothing, and the count always reads 0.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class TopTitleTabView extends CommonTabView {

	private TextView mContentTv = null;
	private View mLineV = null;
	private View mVLine = null;

	public TopTitleTabView(Context context) {
		super(context);
		initData(context, null);
		initLayout(null);
		bindView();
		initView();
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// The inflater argument is ignored because the constructor passes null; the layout is
		// inflated with an inflater built from this view's context.
		LayoutInflater.from(getContext()).inflate(
				R.layout.top_title_tab_item_layout, this);
		return null;

	}

	@Override
	public void bindView() {
		mContentTv = (TextView) findViewById(R.id.tab_title);
		mLineV = findViewById(R.id.tab_line);
		mVLine = findViewById(R.id.v_divider);
	}
	
	/**
	 * Uses GONE to hide the divider, so its space is removed as well.
	 */
	public void showVerticalLine(boolean isShow){
		if(isShow)
			mVLine.setVisibility(View.VISIBLE);
		else
			mVLine.setVisibility(View.GONE);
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

	@Override
	public void active(boolean isActive) {
		if (isActive) {
			mContentTv.setTextColor(WwUtil
					.getColor(R.color.announcement_tab_highlight_text_color));
			mLineV.setVisibility(View.VISIBLE);
		} else {
			mContentTv.setTextColor(WwUtil
					.getColor(R.color.announcement_tab_normal_text_color));
			// INVISIBLE rather than GONE keeps the underline's space, so the title does not shift
			// when the tab is switched.
			mLineV.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public void setTitle(String title) {
		mContentTv.setText(title);
	}
	
	@Override
	public void setImage(int resId) {
	}

	@Override
	public void setUnreadNumber(int number) {
	}

	@Override
	public int getUnreadNumberCnt() {
		return 0;
	}
}
