/*
 * Like button with a count, drawn by updateView from four pieces of state: mode, count, clicked
 * and self. Each setter stores its value and redraws at once, so the setters may be called in any
 * order and the last call decides the look. In both modes only the first container is shown.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class UserStatusLikeView extends FrameLayout {

	public enum Mode {
		/**
		 * 普通模式, 点之前为灰色, 点后变为红色
		 */
		NORMAL,
		/**
		 * 最新模式, 不论自己还是别人, 都为红色
		 */
		NEW,
	}

	private Mode mMode = Mode.NORMAL;

	private View mNormalContainer;
	private ImageView mIcon;
	private TextView mCount1;

	private View mActiveContainer;
	private TextView mCount2;

	private int mCount = 0;

	/**
	 * Only read in NORMAL mode.
	 */
	private boolean mClicked = false;

	/**
	 * Only read in NEW mode, where it picks 12sp over 10sp for the count.
	 */
	private boolean mIsSelf = false;

	public UserStatusLikeView(@NonNull Context context) {
		super(context);
		init();
	}

	public UserStatusLikeView(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserStatusLikeView(@NonNull Context context,
			@Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ImageView getIcon() {
		return mIcon;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.user_status_like_view, this);
		mNormalContainer = findViewById(R.id.other_container);
		mIcon = (ImageView) findViewById(com.tencent.R.id.icon);
		mCount1 = (TextView) findViewById(R.id.count);

		mActiveContainer = findViewById(R.id.self_container);
		mCount2 = (TextView) findViewById(R.id.count_2);
	}

	/**
	 * NORMAL uses mClicked to pick the pressed or plain icon and a red or gray count. NEW ignores
	 * mClicked, always shows the new icon in red, and uses mIsSelf only for text size. For
	 * example, setMode(NEW), setSelf(true), setCount(3) shows a red 3 at 12sp.
	 */
	private void updateView() {
		switch (mMode) {
		case NORMAL: {
			mNormalContainer.setVisibility(VISIBLE);
			mActiveContainer.setVisibility(GONE);
			if (mClicked) {
				mIcon.setImageResource(R.drawable.status_workmate_like_press);
				mCount1.setTextColor(WwUtil.getColor(R.color.work_status_red_1));
			} else {
				mIcon.setImageResource(R.drawable.status_workmate_like_normal);
				mCount1.setTextColor(WwUtil
						.getColor(R.color.work_status_gray_1));
			}

			mCount1.setText(String.valueOf(mCount));

			// A zero or negative count hides the number with INVISIBLE, keeping its space so the
			// icon stays in place.
			if (mCount <= 0) {
				mCount1.setVisibility(INVISIBLE);
			} else {
				mCount1.setVisibility(VISIBLE);
			}
		}
			break;
		case NEW: {
			mNormalContainer.setVisibility(VISIBLE);
			mActiveContainer.setVisibility(GONE);
			mIcon.setImageResource(R.drawable.status_detail_like_new);
			mCount1.setTextColor(WwUtil.getColor(R.color.work_status_red_1));

			if (mIsSelf) {
				mCount1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				mCount1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 10);
			}
			mCount1.setText(String.valueOf(mCount));

			if (mCount <= 0) {
				mCount1.setVisibility(INVISIBLE);
			} else {
				mCount1.setVisibility(VISIBLE);
			}
		}
			break;
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
		updateView();
	}

	public void setCount(int count) {
		mCount = count;
		updateView();
	}

	public void setClicked(boolean clicked) {
		mClicked = clicked;
		updateView();
	}

	public void setSelf(boolean self) {
		mIsSelf = self;
		updateView();
	}

}
