/*
 * Holds the views of one contact list row and offers setters that fill, show, hide and style them.
 * The constructor looks up each child once from the row view, and later calls only touch those
 * cached references. The fourth state icon is the exception: it is inflated from a ViewStub the
 * first time a positive resource is set. A row is meant to be cleared with reset and then filled
 * by setters, because most setters only show a view when given content, and the detail wrapper is
 * shown by setDetail or setDetailForTag but never hidden by them. Most resource arguments treat
 * zero or less as hide or leave unchanged.
 */
package com.tencent.wework.contact.views;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.customerservice.views.TextViewsAutoNewLineGroup;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.observer.IUserObserver;
import com.tencent.wework.login.R;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;

import java.util.ArrayList;

public class ContactListBaseAdapter_ViewHolder extends
		RecyclerView.ViewHolder implements IUserObserver {
	/**
	 * Row view passed to the constructor; it receives the background, click listeners and alpha,
	 * and is the parent searched when the fourth state icon's stub is inflated.
	 */
	private View mRoot = null;
	/**
	 * Null until setStateIcon4 first gets a positive resource; only getStateIcon4 assigns it.
	 */
	private ImageView mStateIcon4;

	/**
	 * View ids come from several R classes, so the row layout must contain each of them or the
	 * matching field stays null, since findViewById returns null for a missing id.
	 */
	public ContactListBaseAdapter_ViewHolder(View view) {
		super(view);
		mRoot = view;
		mMainTv = (CommonExternalContactDisplayView) view
				.findViewById(R.id.tv_main);
		mDetailTvWarp = (View) view.findViewById(com.veltevio.wxwork.R.id.tv_detail_warp);
		mDetailTv = (TextView) view.findViewById(R.id.tv_detail);
		mDetailExTv = (TextView) view.findViewById(com.veltevio.wxwork.R.id.tv_detail_ex);
		mPhotoView = (PhotoImageView) view.findViewById(com.tencent.qmui.R.id.PhotoView);
		mRightIconWrap = view.findViewById(com.veltevio.wxwork.R.id.right_icon_wrap);
		mRightArrow = (ImageView) view.findViewById(com.tenpay.R.id.right_arrow);
		mHeaderTitleTv = (TextView) view.findViewById(com.veltevio.wxwork.R.id.item_header);
		mTopDivider = view.findViewById(com.veltevio.wxwork.R.id.top_divider);
		mDivider = view.findViewById(com.tenpay.R.id.divider);
		mCheckbox = (ImageView) view.findViewById(com.veltevio.wxwork.R.id.select_cb);
		new ConfigurableViewHelper(this.mPhotoView);
		mRedPoint = (RedPoint) view.findViewById(com.veltevio.wxwork.R.id.red_point);
		mIndentityIcon = (ImageView) view
				.findViewById(com.veltevio.wxwork.R.id.contact_item_identity_icon);
		mStateIcon1 = (ImageView) view.findViewById(com.veltevio.wxwork.R.id.item_state_icon_1);
		mStateIcon2 = (ImageView) view.findViewById(com.veltevio.wxwork.R.id.item_state_icon_2);
		mStateIcon3 = (ImageView) view.findViewById(com.veltevio.wxwork.R.id.item_state_icon_3);
		mRightDescTv = (TextView) view.findViewById(R.id.tv_right_desc);
		mDetailTagList = (TextViewsAutoNewLineGroup) view
				.findViewById(com.veltevio.wxwork.R.id.custom_tag_list_container);
		mMaskView = (View) view.findViewById(com.veltevio.wxwork.R.id.item_mask_view);
	}

	/**
	 * Returns the row to a blank state before it is rebound. The background is picked by
	 * translucent, texts are cleared, optional parts are hidden and the title color goes back to
	 * enabled. The badge and state icons get 0, which hides them. Passing 0 to setStateIcon4 never
	 * inflates its stub, so resetting a row does not inflate anything.
	 */
	public void reset(boolean translucent) {
		if (translucent) {
			mRoot.setBackgroundResource(com.veltevio.wxwork.R.drawable.common_item_translucent_background_color);
		} else {
			mRoot.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
		}

		mMainTv.setText(null);
		mDetailTv.setText(null);
		mDetailExTv.setText(null);
		mDetailTagList.setVisibility(View.GONE);
		mDetailExTv.setVisibility(View.GONE);
		this.setItemEnable(true);
		mRightIconWrap.setVisibility(View.GONE);
		// The main view stays hidden until setTitle gets a non-empty title, or setExtra gets text
		// or a color.
		ViewUtil.setViewGone(mMainTv);
		mDetailTvWarp.setVisibility(View.GONE);
		mHeaderTitleTv.setVisibility(View.GONE);
		mCheckbox.setVisibility(View.GONE);
		mIndentityIcon.setVisibility(View.GONE);
		mRightDescTv.setVisibility(View.GONE);
		setRedPoint(0);
		setStateIcon1(0);
		setStateIcon2(0);
		setStateIcon3(0);
		setStateIcon4(0);
	}

	public void setOnClickListener(View.OnClickListener l) {
		mRoot.setOnClickListener(l);
	}

	public void setOnLongClickListener(View.OnLongClickListener l) {
		mRoot.setOnLongClickListener(l);
	}

	public void setItemAlpha(float alpha) {
		mRoot.setAlpha(alpha);
	}

	/**
	 * The main view's visibility follows whether title is non-empty, and text is applied only when
	 * that call reports the view shown. textColor is a color resource id; 0 keeps the current
	 * right-hand color, so setTitle(title, "", 0) from the item view sets only the text.
	 */
	public void setTitle(CharSequence title, CharSequence extra, int textColor) {
		if (ViewUtil.setViewVisibility(mMainTv, !TextUtils.isEmpty(title))) {
			mMainTv.setText(title, extra);
			if (textColor > 0) {
				mMainTv.setRightTextColor(WwUtil.getColor(textColor));
			}
		}
	}

	/**
	 * Shows the main view when it is already visible, when text is non-empty or when a color is
	 * given, so an extra alone can make a title-less row show its main view.
	 */
	public void setExtra(CharSequence text, int textColor) {
		if (ViewUtil.setViewVisibility(mMainTv, ViewUtil.isViewVisible(mMainTv)
				|| !TextUtils.isEmpty(text) || textColor > 0)) {
			mMainTv.setRightExtraText(text, textColor, false);
		}
	}

	public void setRightRightDrawable(int res) {
		if (mMainTv != null) {
			mMainTv.setRightRightDrawable(res);
		}

	}

	/**
	 * Disabled rows use the light text color for the left-hand title; reset restores the dark one.
	 */
	public void setItemEnable(boolean enable) {
		if (enable) {
			mMainTv.setLeftTextColor(WwUtil
					.getColor(com.veltevio.wxwork.R.color.common_text_color_with_white_background_dark));
		} else {
			mMainTv.setLeftTextColor(WwUtil
					.getColor(com.veltevio.wxwork.R.color.common_text_color_with_white_background_light));
		}

	}

	public void setItemChecked(boolean checked) {
		mCheckbox.setSelected(checked);
	}

	public void setDetailWarpVisible(boolean visible) {
		ViewUtil.setViewVisibility(mDetailTvWarp, visible);
	}

	/**
	 * Non-empty detail also shows the wrapper. Empty detail hides only the text and leaves the
	 * wrapper as it was, so a wrapper shown by setDetailForTag stays visible.
	 */
	public void setDetail(CharSequence detail) {
		if (detail != null && detail.length() > 0) {
			mDetailTv.setVisibility(View.VISIBLE);
			mDetailTv.setText(detail);
			mDetailTvWarp.setVisibility(View.VISIBLE);
		} else {
			mDetailTv.setVisibility(View.GONE);
		}
	}

	/**
	 * A tag list that WwUtil.isEmpty rejects hides only the tag group; a non-empty list shows both
	 * the group and the wrapper.
	 */
	public void setDetailForTag(ArrayList<String> detailForTag) {
		if (!WwUtil.isEmpty(detailForTag)) {

			mDetailTagList.setVisibility(View.VISIBLE);
			mDetailTagList.setTextViews(detailForTag);
			mDetailTvWarp.setVisibility(View.VISIBLE);
		} else {
			mDetailTagList.setVisibility(View.GONE);
		}
	}

	public View getDetailForTag() {
		return mDetailTagList;
	}

	public void setDetailEllipsize(TextUtils.TruncateAt value) {
		mDetailTv.setEllipsize(value);
	}

	public void setDetailMaxWidth(int value) {
		mDetailTv.setMaxWidth(value);
	}

	/**
	 * Has effect only while the extra detail text is visible, so call it after setDetailEx with
	 * non-empty text; after reset the color change is dropped.
	 */
	public void setDetailExTextColor(int color) {
		if (mDetailExTv == null) {
			return;
		}

		if (mDetailExTv.getVisibility() != View.VISIBLE) {
			return;
		}

		mDetailExTv.setTextColor(color);
	}

	public void setDetailEx(CharSequence detailEx) {
		if (detailEx != null && detailEx.length() > 0) {
			mDetailExTv.setText(detailEx);
			mDetailExTv.setVisibility(View.VISIBLE);
		} else {
			mDetailExTv.setVisibility(View.GONE);
		}
	}

	public void setDetailExMaxWidth(int value) {
		mDetailExTv.setMaxWidth(value);
	}

	public void setRightIndicatorIcon(int res) {
		mRightArrow.setImageResource(res);
	}

	/**
	 * The arrow is clickable only when a listener is given; passing null clears both the listener
	 * and clickability.
	 */
	public void setRightIndicatorIcon(int res, View.OnClickListener onClickListener) {
		mRightArrow.setImageResource(res);
		mRightArrow.setOnClickListener(onClickListener);
		mRightArrow.setClickable(onClickListener != null);
	}

	/**
	 * Showing applies rightMargin to the icon wrapper. Hiding with a non-empty datas array uses
	 * INVISIBLE, so the wrapper keeps its space; an empty or null array uses GONE, so it takes
	 * none. The item views pass an empty array, so their hide always leads to GONE.
	 */
	public void showRightIndicatorIcon(Boolean show, String[] datas,
			int rightMargin) {
		if (show) {
			mRightIconWrap.setVisibility(View.VISIBLE);
			// The cast requires the wrapper's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightIconWrap.getLayoutParams();
			lp.rightMargin = rightMargin;
			mRightIconWrap.setLayoutParams(lp);
		} else {
			if (datas != null && datas.length > 0) {
				mRightIconWrap.setVisibility(View.INVISIBLE);
			} else {
				mRightIconWrap.setVisibility(View.GONE);
			}
		}

	}

	public void setRightIconClickListener(View.OnClickListener clickListener) {
		mRightIconWrap.setOnClickListener(clickListener);
	}

	/**
	 * A single space gives the header text view content, so it shows as a blank band instead of a
	 * title.
	 */
	public void showHeaderDivider(boolean show) {
		if (show) {
			mHeaderTitleTv.setText(" ");
			mHeaderTitleTv.setVisibility(View.VISIBLE);
		} else {
			mHeaderTitleTv.setVisibility(View.GONE);
		}
	}

	public void setHeaderTitleTv(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mHeaderTitleTv.setText(text);
			mHeaderTitleTv.setVisibility(View.VISIBLE);

		} else {
			mHeaderTitleTv.setVisibility(View.GONE);
		}
	}

	/**
	 * res is a color resource id; 0 or less leaves the background unchanged.
	 */
	public void setHeaderTitleBackground(int res) {
		if (res > 0) {
			mHeaderTitleTv.setBackgroundColor(WwUtil.getColor(res));
		}

	}

	/**
	 * Wide means the divider starts at the left edge; narrow uses the list divider margin
	 * dimension. The margin is written into the divider's existing layout params object.
	 */
	public void setDividerWide(boolean isWide) {
		if (mDivider == null) {
			return;
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDivider
				.getLayoutParams();
		if (isWide) {
			layoutParams.leftMargin = 0;
		} else {
			layoutParams.leftMargin = WwUtil
					.getDimen(com.veltevio.wxwork.R.dimen.contact_list_divider_left_margin);
		}
	}

	public void setDividerLeftMargin(int left) {
		if (mDivider == null) {
			return;
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDivider
				.getLayoutParams();
		layoutParams.leftMargin = left;
	}

	/**
	 * INVISIBLE rather than GONE keeps the divider's height, so a row's height does not change
	 * with the divider.
	 */
	public void setShowBottomDivide(boolean showBottomDivide) {
		mDivider.setVisibility(showBottomDivide ? View.VISIBLE : View.INVISIBLE);
	}

	public void showTopDivider(boolean show) {
		if (mTopDivider == null) {
			return;
		}

		mTopDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setCheckboxVisible(int checkboxVisible) {
		mCheckbox.setVisibility(checkboxVisible);
	}

	// Inflates the state icon from its ViewStub the first time it is needed
	private ImageView getStateIcon4(boolean isShow) {
		// Inflation happens only when isShow is true; a hide request on an icon not yet inflated
		// returns null instead of inflating it.
		if (mStateIcon4 == null && this.mRoot != null) {
			if (isShow) {
				mStateIcon4 = (ImageView) ViewUtil
						.findViewFromViewStub(mRoot, com.veltevio.wxwork.R.id.vs_item_state_icon_4,
								com.veltevio.wxwork.R.id.item_state_icon_4);
			}
		}
		return mStateIcon4;
	}

	/**
	 * 0 or a negative number hides the badge, and the number is passed on to the badge in both
	 * cases.
	 */
	public void setRedPoint(int number) {
		if (mRedPoint == null)
			return;
		if (number <= 0) {
			mRedPoint.setVisibility(View.GONE);
		} else {
			mRedPoint.setVisibility(View.VISIBLE);
		}
		mRedPoint.setUnreadNumber(number);
	}

	/**
	 * Padding is reset to zero each time the icon is shown; res 0 or less hides it.
	 */
	public void setIndentityIcon(int res, String[] contactIds) {
		if (res > 0) {
			mIndentityIcon.setImageResource(res);
			mIndentityIcon.setPadding(0, 0, 0, 0);
			mIndentityIcon.setVisibility(View.VISIBLE);
		} else {
			mIndentityIcon.setVisibility(View.GONE);
		}
	}

	public ImageView getStateIcon1() {
		return mStateIcon1;
	}

	/**
	 * Icons 1 to 3 follow the same rule: a positive resource sets the image and shows it, anything
	 * else hides the icon.
	 */
	public void setStateIcon1(int res) {
		if (res > 0) {
			mStateIcon1.setImageResource(res);
			mStateIcon1.setVisibility(View.VISIBLE);
		} else {
			mStateIcon1.setVisibility(View.GONE);
		}
	}

	public void setStateIcon2(int res) {
		if (res > 0) {
			mStateIcon2.setImageResource(res);
			mStateIcon2.setVisibility(View.VISIBLE);
		} else {
			mStateIcon2.setVisibility(View.GONE);
		}
	}

	public void setStateIcon3(int res) {
		if (res > 0) {
			mStateIcon3.setImageResource(res);
			mStateIcon3.setVisibility(View.VISIBLE);
		} else {
			mStateIcon3.setVisibility(View.GONE);
		}
	}

	/**
	 * With any positive res, the first call inflates the stub, sets the image and shows it. With
	 * res 0 before any inflation, getStateIcon4 returns null and nothing is inflated. Once the
	 * icon exists, the final check hides it for res 0 or less.
	 */
	public void setStateIcon4(int res) {
		final boolean isShowStateIcon4 = (res > 0);
		if (ViewUtil.setViewVisibility(getStateIcon4(isShowStateIcon4),
				isShowStateIcon4)) {
			// getStateIcon4(true) returns the icon already inflated by the call above.
			getStateIcon4(true).setImageResource(res);
			mStateIcon4.setVisibility(View.VISIBLE);
		}

		if (mStateIcon4 != null && res <= 0) {
			mStateIcon4.setVisibility(View.GONE);
		}
	}

	/**
	 * Text is set only when non-empty, and visibility follows it at the end. A null maxWidth sets
	 * Integer.MAX_VALUE, so a width limit from an earlier bind is removed.
	 */
	public void setRightDesc(CharSequence desc, Integer maxWidth) {
		if (!TextUtils.isEmpty(desc)) {
			mRightDescTv.setText(desc);
			mRightDescTv.setVisibility(View.VISIBLE);
		}
		if (maxWidth == null) {
			mRightDescTv.setMaxWidth(Integer.MAX_VALUE);
		} else {
			mRightDescTv.setMaxWidth(maxWidth);
		}
		ViewUtil.setViewVisibility(mRightDescTv, !TextUtils.isEmpty(desc));
	}

	/**
	 * Switches the right description between button style and plain text. Button style adds a
	 * minimum size, a background, padding and the listener, with a default right margin of 13 dp.
	 * Plain style clears those, makes the text not clickable and defaults to a 10 dp margin. A
	 * non-null marginRight replaces the default in either style. Center gravity and 13 sp text
	 * apply to both.
	 */
	public void setRightDescBtnStyle(boolean setButtonStyle,
			View.OnClickListener listener, Integer marginRight) {
		mRightDescTv.setGravity(Gravity.CENTER);
		mRightDescTv.setTextSize(13.0F);
		if (setButtonStyle) {
			mRightDescTv.setMinHeight(WwUtil.dip2px(30.0F));
			mRightDescTv.setMinWidth(WwUtil.dip2px(56.0F));
			mRightDescTv
					.setBackground(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.friends_add_btn_bg));
			mRightDescTv.setOnClickListener(listener);
			mRightDescTv.setPadding(WwUtil.dip2px(5.0F), WwUtil.dip2px(2.0F), WwUtil
					.dip2px(5.0F), WwUtil.dip2px(3.0F));
			mRightDescTv
					.setTextColor(WwUtil.getColor(com.veltevio.wxwork.R.color.friens_add_text_color));
			// The margin is written into the existing RelativeLayout params, and the cast requires
			// that parent type.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightDescTv
					.getLayoutParams();
			if (marginRight == null) {
				layoutParams.rightMargin = WwUtil.dip2px(13.0F);
			} else {
				layoutParams.rightMargin = marginRight;
			}
		} else {
			mRightDescTv.setMinHeight(0);
			mRightDescTv.setMinWidth(0);
			mRightDescTv.setBackground(null);
			mRightDescTv.setOnClickListener(null);
			mRightDescTv.setClickable(false);
			mRightDescTv.setPadding(WwUtil.dip2px(0.0F), WwUtil.dip2px(0.0F), WwUtil
					.dip2px(0.0F), WwUtil.dip2px(0.0F));
			mRightDescTv
					.setTextColor(WwUtil.getColor(com.veltevio.wxwork.R.color.common_gray_text_color));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightDescTv
					.getLayoutParams();
			if (marginRight == null) {
				layoutParams.rightMargin = WwUtil.dip2px(10.0F);
			} else {
				layoutParams.rightMargin = marginRight;
			}
		}
	}

	/**
	 * Does nothing when the layout has no mask view.
	 */
	public void setMaskViewVisibility(boolean show) {
		if (this.mMaskView != null) {
			this.mMaskView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public CommonExternalContactDisplayView mMainTv;

	/**
	 * Container of the detail text and the tag group; setDetail and setDetailForTag show it, and
	 * reset or setDetailWarpVisible hide it.
	 */
	private View mDetailTvWarp;
	private TextView mDetailTv;
	private TextView mDetailExTv;
	/**
	 * Public so the item view can size it and load contact photos into it directly.
	 */
	public PhotoImageView mPhotoView;
	private View mRightIconWrap;
	private ImageView mRightArrow;
	private TextView mHeaderTitleTv;
	private View mTopDivider;
	private View mDivider;
	private ImageView mCheckbox;
	private RedPoint mRedPoint;

	private ImageView mIndentityIcon;
	private ImageView mStateIcon1;
	private ImageView mStateIcon2;
	private ImageView mStateIcon3;
	private TextView mRightDescTv;
	private TextViewsAutoNewLineGroup mDetailTagList;

	private View mMaskView; // 蒙层View

	@Override
	public void onOnlineStatusChange(User user, int onlineStatus) {

	}

	@Override
	public void onWorkStatusChange(User user) {

	}

	@Override
	public void onPropertyChanged(User user) {

	}
}
