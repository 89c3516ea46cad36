/*
 * Shows a tip bar with an icon, text and a close button inflated from a layout; each setter is
 * skipped if its view was not found in that layout.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class TopTipsView extends RelativeLayout {

	ImageView mIcon;
	TextView mWording;
	ImageView mClose;

	public TopTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout(LayoutInflater.from(context));
	}

	/**
	 * Binds the child views right after inflating, so the setters work as soon as the constructor
	 * returns.
	 */
	public void initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.common_top_tips, this);
		bindView();
	}

	private void bindView() {
		mIcon = (ImageView) findViewById(R.id.tips_icon);
		mWording = (TextView) findViewById(R.id.tips_wording);
		mClose = (ImageView) findViewById(R.id.tips_close);
	}

	public void setIcon(int drawable) {
		if (null != mIcon) {
			mIcon.setImageResource(drawable);
		}
	}

	public void setWording(String content) {
		if (null != mWording) {
			mWording.setText(content);
		}
	}

	public void setCloseListener(OnClickListener listener) {
		if (null != mClose) {
			mClose.setOnClickListener(listener);
		}
	}
}
