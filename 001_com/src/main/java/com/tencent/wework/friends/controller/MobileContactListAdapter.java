/*
 * Adapter for the mobile contact list; it shows each matched contact under its phone-book name and
 * can offer an add or invite button. The owning activity supplies a map from phone number to
 * Contact and the filtered item list, and bindView joins the two by the item's mobile number. Rows
 * are recycled through a ViewHolder stored as the view tag, which is cleared before each bind.
 * Button taps are reported through IOperationBtnClickListener with the row position, an attribute
 * code and the item.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.Contact;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileContactListAdapter extends SuperAdapter {
	private static final String TAG = "MobileContactListAdapter";

    /**
     * Caches the row's views once in newView, so bindView does not look them up again.
     */
    class ViewHolder {
		public PhotoImageView mImageView = null;
		public ConfigurableTextView mLeftMainTv = null;
		public ConfigurableTextView mLeftSubTv = null;
		public TextView mRightButton = null;

		public ViewHolder(View view) {
			mImageView = (PhotoImageView) view
					.findViewById(com.tencent.qmui.R.id.PhotoView);
			mLeftMainTv = (ConfigurableTextView) view
					.findViewById(com.tencent.wework.login.R.id.tv_main);
			mLeftSubTv = (ConfigurableTextView) view
					.findViewById(R.id.left_sub_tv);
			mRightButton = (TextView) view.findViewById(R.id.info_add);
		}

		/**
		 * Clears every field, hides the button and removes its listener, so a recycled row keeps
		 * nothing from the contact it showed last.
		 */
		public void reset() {
			mImageView.setContact(null);
			mLeftMainTv.setText(null);
			mLeftSubTv.setText(null);
			mRightButton.setText(null);
			mRightButton.setVisibility(View.GONE);
			mRightButton.setOnClickListener(null);
		}

		/**
		 * Shows the button only for non-empty text; null or empty text hides it.
		 */
		public void setRightText(String text) {
			if (!StringUtil.isNullOrEmpty(text)) {
				mRightButton.setText(text);
				mRightButton.setVisibility(View.VISIBLE);
			} else {
				mRightButton.setVisibility(View.GONE);
			}
		}
	}

	private Map<String,Contact> mPhone2Contact = null;
	private int mCount = 0;

	private List<ContactItem> mPhoneContacts = null;
	private IOperationBtnClickListener mOperationBtnClickListener = null;

	public MobileContactListAdapter(Context context) {
		super(context);
	}


	public void updatePhone2ContactData(Map<String,Contact> contacts) {
		mPhone2Contact = contacts;
	}

	public void updateData(List<ContactItem> contacts) {
		// Copies the list, so later changes to the caller's list do not alter what the adapter
		// reports until the next updateData.
		mPhoneContacts = new ArrayList<ContactItem>(contacts);
		notifyDataSetChanged();
	}

	public void setIOperationBtnClickListener(
			IOperationBtnClickListener listener) {
		mOperationBtnClickListener = listener;
	}


	@Override
	public void bindView(final View view, final int position,
						 final int index) {
		if (!(view.getTag() instanceof ViewHolder)) {
			Log.w(TAG, "bindView", "invalid view Tag");
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.reset();
		final ContactItem item = getItem(position);
		// A missing item, or a mobile number absent from the map, leaves the row in its reset,
		// empty state.
		if (item == null)
			return;
		
		final Contact contact = mPhone2Contact.get(item.getMobile());
		if (contact == null){
			return;
		}
		viewHolder.mImageView.setContact(item.getContactImageUrl());
		// The main line shows the phone-book display name; the sub line wraps the item's list text
		// in the friend_name_for_wework format.
		String display = contact.displayName;
		String main = WwUtil.getString(R.string.friend_name_for_wework, item.getContactListMainText()); // 姓名
		
		viewHolder.mLeftMainTv.setText(display);
		viewHolder.mLeftSubTv.setText(main);

		// Attribute 1 shows an add button and 2 an invite button, and each reports its code on
		// tap. Attribute 4 shows the added label with no click action. Any other value keeps the
		// button hidden from reset.
		if (1 == item
				.getExtraContactAttribute()) { // 添加

			viewHolder.setRightText(WwUtil
					.getString(R.string.friends_attribute_add));

			viewHolder.mRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after binding still receives
					// taps.
					if (mOperationBtnClickListener != null) {
						mOperationBtnClickListener.onOperationBtnClick(position, 1, item);
					}
				}
			});

		} else if (2 == item
				.getExtraContactAttribute()) { // 邀请
			viewHolder.setRightText(WwUtil
					.getString(R.string.friends_attribute_invite));

			viewHolder.mRightButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOperationBtnClickListener != null) {
								mOperationBtnClickListener.onOperationBtnClick(position, 2, item);
							}
						}
					});

		} else if (4 == item
				.getExtraContactAttribute()) { // 已发送好友申请

			viewHolder.setRightText(WwUtil
					.getString(R.string.friends_attribute_added));
			viewHolder.mRightButton.setOnClickListener(null);
		}
	}

	@Override
	public View newView(int position, ViewGroup viewGroup, int index) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.friends_add_cell, null);
		// bindView reads this tag to find the holder.
		view.setTag(new ViewHolder(view));
		return view;
	}

	@Override
	public int getCount() {
		// Before the first updateData the count is 0, and getItem returns null.
		return mPhoneContacts == null ? 0 : mPhoneContacts.size();
	}

	@Override
	public ContactItem getItem(int index) {
		return mPhoneContacts == null ? null : mPhoneContacts.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	public interface IOperationBtnClickListener {
		void onOperationBtnClick(int position, int attribute, ContactItem item);
	}
}
