/*
 * Card body for an app-admin message. It inflates its layout into itself and binds child views in
 * bindView. It then exposes setters for title, icon, subject, description and status. The setters
 * use the fields bindView assigns, so bindView has to run before any of them. The subject view
 * sits in a stub and is inflated on the first non-empty subject. setStatus chooses between the
 * accept and reject buttons, a result label and a disabled mask. Clicks on the title row and on
 * the two buttons go through onClick to the listener set by setJoinApplyBtnClickListener.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class MessageListAppAdminItemView extends BaseRelativeLayout implements
		View.OnClickListener, IUIInitialization {
	private static final String TAG = "MessageListAppAdminItemView";
	private ConfigurableTextView mSubjectTextView;
	private ConfigurableTextView mDescriptionTextView;
	private ConfigurableTextView mTitleTextView;
	private PhotoImageView mIconView;
	private View mSplitView;
	private View mBottomSplitView;
	private TextView mOperationResult;
	private View mRejectBtn;
	private View mPassBtn;
	private View mOperationLayout;
	private TextView mStatusView;
	private View mTitleLayoutView;
	private View mMaskLayoutView;
	private View mBottomEmptyLayout;
	private View mContentDetailIconView;

	/**
	 * Null means taps on the title row and on the buttons are ignored.
	 */
	private MessageListAppAdminIncomingItemView.IJoinApplyBtnClickListener mListener = null;

	public MessageListAppAdminItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The URL is applied only when the icon ends up visible, so a hidden icon keeps whatever image
	 * it had before.
	 */
	public void setIconUrl(String iconUrl, boolean showIndex) {
		ViewUtil.setViewVisibility(mIconView, showIndex);
		if (ViewUtil.isViewVisible(mIconView)) {
			mIconView.setContact(iconUrl);
		}
	}

	public void setTitle(CharSequence content) {
		mTitleTextView.setText(content);
	}

	/**
	 * -1 hides the operation area and disables the title row. 1 shows the buttons. 2, 3 and 5 show
	 * a result label, and 3 and 5 also show the mask. Any other value shows the operation area
	 * with neither buttons nor label. Status 1 hides the mask.
	 */
	public void setStatus(int status) {
		if (status == -1) {
			ViewUtil.setViewVisibility(mBottomSplitView, false);
			ViewUtil.setViewVisibility(mOperationLayout, false);
			mContentDetailIconView.setVisibility(View.GONE);
			mStatusView.setVisibility(View.GONE);
			mBottomEmptyLayout.setVisibility(View.VISIBLE);
			// Clearing the listener and disabling the row means a title tap cannot reach
			// onTopTitleClick while the status is -1.
			mTitleLayoutView.setOnClickListener(null);
			mTitleLayoutView.setEnabled(false);
			ViewUtil.setViewVisibility(mMaskLayoutView, false);
		} else {
			// Every status other than -1 shows the status view as an arrow drawable with a
			// single-space text, and makes the title row clickable.
			mStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.setting_next_normal, 0);
			mStatusView.setText(" ");
			mStatusView.setVisibility(View.VISIBLE);
			mTitleLayoutView.setOnClickListener(this);
			mBottomEmptyLayout.setVisibility(View.GONE);
			mTitleLayoutView.setEnabled(true);
			if (status == 1) {
				// The detail icon is shown only for status 1 and 2 and hidden for every other
				// value.
				ViewUtil.setViewVisibility(mContentDetailIconView, true);
				ViewUtil.setViewVisibility(mOperationLayout, true);
				setOperationBtnVisible(true);
				ViewUtil.setViewVisibility(mMaskLayoutView, false);
			} else {
				ViewUtil.setViewVisibility(mOperationLayout, true);
				// This shows the result label, which the default branch below hides again.
				setOperationBtnVisible(false);
				switch (status) {
				case 2:
					mOperationResult
							.setText(R.string.message_list_app_admin_approval_accept);
					mOperationResult
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_apply_passed, 0, 0, 0);
					mOperationResult.setTextColor(WwUtil
							.getColor(R.color.app_admin_apply_passed_blue));
					ViewUtil.setViewVisibility(mMaskLayoutView, false);
					ViewUtil.setViewVisibility(mContentDetailIconView, true);
					break;
				case 3:
					mOperationResult
							.setText(R.string.message_list_app_admin_approval_reject);
					mOperationResult.setTextColor(WwUtil
							.getColor(R.color.app_admin_apply_reject_red));
					mOperationResult.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_apply_reject, 0, 0, 0);
					ViewUtil.setViewVisibility(mMaskLayoutView, true);
					ViewUtil.setViewVisibility(mContentDetailIconView, false);
					break;
				case 5:
					mOperationResult.setText(R.string.invalid_words);
					mOperationResult
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_apply_invalid, 0, 0, 0);
					mOperationResult.setTextColor(WwUtil
							.getColor(R.color.app_admin_apply_invalid_gray));
					ViewUtil.setViewVisibility(mMaskLayoutView, true);
					ViewUtil.setViewVisibility(mContentDetailIconView, false);
					break;
				default:
					// For example, status 0 or 4 leaves the operation layout visible but empty,
					// with no mask and no detail icon.
					ViewUtil.setViewGone(mOperationResult);
					ViewUtil.setViewVisibility(mMaskLayoutView, false);
					ViewUtil.setViewVisibility(mContentDetailIconView, false);
					break;
				}
			}
		}

	}

	/**
	 * The buttons and the result label are mutually exclusive; the divider follows the buttons.
	 */
	private void setOperationBtnVisible(boolean visible) {
		if (visible) {
			ViewUtil.setViewGone(mOperationResult);
			ViewUtil.setViewVisible(mPassBtn);
			ViewUtil.setViewVisible(mRejectBtn);
			ViewUtil.setViewVisible(mSplitView);
		} else {
			ViewUtil.setViewGone(mPassBtn);
			ViewUtil.setViewGone(mRejectBtn);
			ViewUtil.setViewGone(mSplitView);
			ViewUtil.setViewVisible(mOperationResult);
		}
	}

	/**
	 * Subject and description spacing are linked. An empty subject hides the subject view and
	 * pushes the description down by 10dp. A non-empty subject removes that gap.
	 */
	public void setSubject(CharSequence content) {

		if (TextUtils.isEmpty(content)) {
			// Passing false avoids inflating the stub just to hide it, so this may pass null if no
			// subject was ever shown.
			ViewUtil.setViewGone(getSubjectTextView(false));
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) findViewById(
					R.id.message_list_item_view_app_admin_description_view)
					.getLayoutParams();
			// 10dp is converted with the system display metrics; at density 2.0 it becomes 20
			// pixels. The margin is written into the existing layout params object.
			mParams.topMargin = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem()
							.getDisplayMetrics()));
		} else {
			ViewUtil.setViewVisible(getSubjectTextView(true));
			// Passing false is enough here because the line above has already created the view.
			if (ViewUtil.isViewVisible(getSubjectTextView(false))) {
				getSubjectTextView(true).setText(content);
				RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) findViewById(
						R.id.message_list_item_view_app_admin_description_view)
						.getLayoutParams();
				mParams.topMargin = 0;
			}
		}

	}

	public void setDescription(CharSequence content) {
		// Null or empty content hides the view, and text is set only when it is shown.
		ViewUtil.setViewVisibility(mDescriptionTextView,
				!TextUtils.isEmpty(content));
		if (ViewUtil.isViewVisible(mDescriptionTextView)) {
			mDescriptionTextView.setText(content);
		}
	}

	/**
	 * With autoCreate false this returns null until the stub has been inflated; the stub and its
	 * inflated view share one resource id.
	 */
	private ConfigurableTextView getSubjectTextView(boolean autoCreate) {
		if (mSubjectTextView == null && autoCreate) {
			mSubjectTextView = (ConfigurableTextView) ViewUtil.findViewFromViewStub(
					this, R.id.message_list_item_view_app_admin_subject_view,
					R.id.message_list_item_view_app_admin_subject_view);
		}
		return mSubjectTextView;
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflates with this view as the parent, so the layout's children attach directly to it.
		return inflater.inflate(R.layout.message_list_app_admin_item_view, this);
	}

	@Override
	public void bindView() {
		mTitleTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_app_admin_title_view);
		mStatusView = (TextView) findViewById(R.id.message_list_item_view_app_admin_status);
		mDescriptionTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_app_admin_description_view);
		mIconView = (PhotoImageView) findViewById(R.id.message_list_item_view_app_admin_photo_view);
		mOperationResult = (TextView) findViewById(R.id.operation_result);
		mRejectBtn = findViewById(R.id.operation_reject);
		mPassBtn = findViewById(R.id.operation_accept);
		mSplitView = findViewById(R.id.h_divider_2);
		mOperationLayout = findViewById(R.id.message_list_app_admin_item_operation_view);
		mBottomSplitView = findViewById(R.id.message_list_item_view_divider_view_2);
		mTitleLayoutView = findViewById(R.id.message_list_item_view_app_admin_title_layout);
		mMaskLayoutView = findViewById(R.id.message_list_item_disable_layout);
		mBottomEmptyLayout = findViewById(R.id.message_list_item_bottom_layout);
		mContentDetailIconView = findViewById(R.id.message_list_item_view_app_admin_content_detail_icon);
		// Only the two buttons are wired here; the title row gets its listener in setStatus.
		mRejectBtn.setOnClickListener(this);
		mPassBtn.setOnClickListener(this);
	}

	public void setJoinApplyBtnClickListener(MessageListAppAdminIncomingItemView.IJoinApplyBtnClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.message_list_item_view_app_admin_title_layout:
			if (mListener != null) {
				mListener.onTopTitleClick(v);
			}
			break;
		case R.id.operation_reject:
			if (mListener != null) {
				mListener.onRejectBtnClick(v);
			}
			break;
		case R.id.operation_accept:
			if (mListener != null) {
				mListener.onPassBtnClick(v);
			}
			break;
		}
	}

}
