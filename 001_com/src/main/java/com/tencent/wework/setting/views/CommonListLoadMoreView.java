/*
 * Shows a load-more footer for a list, with an optional text and a loading image that spins while
 * data loads. The constructor runs the IUIInitialization steps in a fixed order. That order makes
 * the views exist before the animation is built, and the animation exist before it is attached.
 * Callers use showMore to display the footer, startLoading to spin the image, and hide to remove
 * it and stop the spin.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class CommonListLoadMoreView extends RelativeLayout implements IUIInitialization {
	private static String TAG = "CommonListLoadMoreView";
	private Context mContext = null;
	private TextView mLoadMoreTv = null;
	private ImageView mLoadingImgV = null;

	private RotateAnimation mRotateAnimation = null;

	public CommonListLoadMoreView(Context context) {
		this(context, null);
	}

	public CommonListLoadMoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonListLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters: bindView needs the inflated layout, and initView and startLoading need the
	 * animation that initData creates. initData receives null attrs.
	 */
	private void init(Context context) {
		mContext = context;

		initLayout(LayoutInflater.from(mContext));
		bindView();
		initData(mContext, null);
		initView();
	}

	@Override
	public View initLayout(LayoutInflater layoutInflater) {
		layoutInflater.inflate(R.layout.common_list_load_more_layout, this);
		return null;
	}

	@Override
	public void bindView() {
		mLoadMoreTv = (TextView) this.findViewById(R.id.load_more_text);
		mLoadingImgV = (ImageView) this.findViewById(R.id.load_progress_view);
	}

	/**
	 * Null text hides the text view, while an empty string still shows it. A null drawable keeps
	 * the image set before. The minimum height is set again because hide sets it to 0.
	 */
	public void showMore(String text, Drawable img) {
		if (null == text) {
			mLoadMoreTv.setVisibility(View.GONE);
		} else {
			mLoadMoreTv.setText(text);
			mLoadMoreTv.setVisibility(View.VISIBLE);
		}

		mLoadingImgV.setVisibility(View.VISIBLE);
		if (null != img) {
			mLoadingImgV.setImageDrawable(img);
		}

		this.setMinimumHeight(WwUtil.getDimen(com.tencent.wework.setting.R.dimen.reminder_list_header_more_height));
		this.setVisibility(View.VISIBLE);
	}

	public void startLoading() {
		mLoadingImgV.startAnimation(mRotateAnimation);
	}

	/**
	 * With a zero minimum height and GONE, the footer takes no space in the list.
	 */
	public void hide() {
		this.setMinimumHeight(0);
		mLoadingImgV.clearAnimation();
		mLoadingImgV.setVisibility(View.GONE);
		mLoadMoreTv.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		// Turns once every 500 ms around the image's center and repeats until hide clears it.
		mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setDuration(500);
		mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
	}

	@Override
	public void initView() {
		mLoadingImgV.setAnimation(mRotateAnimation);
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void updateData() {
	}
}
