/*
 * A relative-layout row for a member-enter message. initLayout inflates the layout into this view,
 * bindView caches the child views, and the setters then write the title, subject, description and
 * an optional photo. The setters read the fields that bindView fills, so calling one before
 * bindView throws a NullPointerException.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class MessageListMemberEnterItemView extends BaseRelativeLayout implements IUIInitialization {
	private static final String TAG = "MessageListMemberEnterItemView";

	private ConfigurableTextView mTitleTextView;
	private ConfigurableTextView mDescriptionTextView;
	private PhotoImageView mIconView;
	private ConfigurableTextView mSubjectTextView;
	private View mTitleLayoutView;
	private View mMaskLayoutView;
	private View mBottomEmptyLayout;

	public MessageListMemberEnterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * isAutoTouchClose alone decides whether the photo is shown. The url is loaded only when it is
	 * shown, so a hidden icon keeps its previous contact.
	 */
	public void setIconUrl(String url, boolean isAutoTouchClose) {
		ViewUtil.setViewVisibility(mIconView, isAutoTouchClose);
		if (ViewUtil.isViewVisible(mIconView)) {
			mIconView.setContact(url);
		}
	}

	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	public void setSubject(CharSequence subject) {
		this.mSubjectTextView.setText(subject);
	}

	public void setDescription(CharSequence description) {
		// Null or empty text hides the description and leaves its old text in place.
		ViewUtil.setViewVisibility(mDescriptionTextView, !TextUtils.isEmpty(description));

		if (ViewUtil.isViewVisible(mDescriptionTextView)) {
			mDescriptionTextView.setText(description);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflating with this as the root attaches the layout's children directly to this view.
		return inflater.inflate(R.layout.message_list_member_enter_item_view, this);
	}

	@Override
	public void bindView() {
		this.mTitleTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_member_enter_title_view);
		this.mDescriptionTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_member_enter_description_view);
		this.mIconView = (PhotoImageView) findViewById(R.id.message_list_item_view_member_enter_photo_view);
		this.mTitleLayoutView = findViewById(R.id.message_list_item_view_member_enter_title_layout);
		this.mSubjectTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_member_enter_subject_view);
		this.mMaskLayoutView = findViewById(R.id.message_list_item_disable_layout);
	}
}
