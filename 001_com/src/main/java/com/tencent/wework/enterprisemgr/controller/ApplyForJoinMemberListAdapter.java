/*
 * Builds and binds the rows of the join application list from the entries held by the base
 * adapter. Each bind resets the recycled row's holder, fills name, avatar and read background,
 * then styles the action text by application state. Only state 1 rows get a click handler, which
 * passes the entry to the ItemClickListener given at construction. The holder caches one inviter
 * name per row and uses a bound id so that a late lookup does not write into a row that has since
 * been rebound.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

public class ApplyForJoinMemberListAdapter extends ApplyForJoinMemberListBaseAdapter {

	private static final String TAG = "ApplyForJoinMemberListAdapter";

	/**
	 * Lets the hosting screen handle the action button of a row.
	 */
	public static interface ItemClickListener {
		void onItemBtnClick(View v, ApplyMemberEntity applyMember);
	}

	private ItemClickListener mItemClickListener = null;

	public ApplyForJoinMemberListAdapter(final Activity context, final ItemClickListener itemClickListener) {
		super(context);

		mItemClickListener = itemClickListener;
	}

	@Override
	public View newView(final int position, final ViewGroup parent, final int viewType) {
		// Each new view carries its ViewHolder as tag, which bindView checks before using it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_apply_for_join_member_list_item_layout, null);

		view.setTag(new ViewHolder(view));

		return view;
	}

	@Override
	public void bindView(final View view, final int position, final int viewType) {

		// A view without a ViewHolder tag is left untouched and only logged.
		if (!(view.getTag() instanceof ViewHolder)) {
			WwLog.w(TAG, "bindView", "invalid view Tag");
			return;
		}

		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		// Views are reused, so text, click handler, bound inviter and photo from an earlier row
		// are cleared before binding.
		viewHolder.reset();

		final ApplyMemberEntity applyMember = getItem(position);
		if (null == applyMember) {
			return;
		}

		viewHolder.setName(applyMember.getApplyMemName());
		viewHolder.setPhoto(applyMember.getApplyMemHeadUrl());
		// A row counts as read if flagged read or if isApplyHasBeenDone reports it done; unread
		// rows get the unread background.
		viewHolder.setReadState(applyMember.hasRead() || ApplyMemberEntity.isApplyHasBeenDone(applyMember));

		// These are the view's own layout params, so an unknown state keeps whatever width the
		// reused view last had.
		ViewGroup.LayoutParams params = viewHolder.mPassTv.getLayoutParams();

		int applyMemState = applyMember.getApplyMemState();

		// The only state that installs a click handler; the handler captures this row's entry.
		if (1 == applyMemState) {

			// 此时为需要通过的

			viewHolder.setPass(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.pass_words));
			viewHolder.mPassTv.setBackgroundResource(R.drawable.sdk_apply_item_blue_btn);
			viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_send_text_color));

			viewHolder.mPassTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (null != mItemClickListener) {
						mItemClickListener.onItemBtnClick(v, applyMember);
					}
				}
			});

			params.width = WwUtil.getDimen(com.tencent.wework.enterprisemgr.R.dimen.enterprise_apply_join_pass_width);

		} else if (2 == applyMemState) {

			// 此时为已经通过

			viewHolder.setPass(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.passed_words));
			viewHolder.mPassTv.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.transparent);
			viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.text_weak));
			viewHolder.mPassTv.setEnabled(true);

			params.width = WwUtil.getDimen(com.tencent.wework.enterprisemgr.R.dimen.enterprise_apply_join_pass_width);

		} else if (3 == applyMemState) {

			// 此时为已经拒绝的

			viewHolder.setPass(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.rejected_words));
			viewHolder.mPassTv.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.transparent);
			viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.reject_red));
			viewHolder.mPassTv.setEnabled(true);

			params.width = WwUtil.getDimen(com.tencent.wework.enterprisemgr.R.dimen.enterprise_apply_join_pass_width);

		} else if (5 == applyMemState) {

			// 此时为已经失效（过期）的

			viewHolder.setPass(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.invalid_words));
			viewHolder.mPassTv.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.transparent);
			viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.text_weak));
			viewHolder.mPassTv.setEnabled(true);

			params.width = WwUtil.getDimen(com.tencent.wework.enterprisemgr.R.dimen.enterprise_apply_join_pass_width);

		} else if (6 == applyMemState) {

			// 此时为已经通过，并显示邀请人

			viewHolder.setPass(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.passed_words));
			viewHolder.setInviterName(applyMember.getApplyMemInviteVid());
			viewHolder.mPassTv.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.transparent);
			viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.text_weak));
			viewHolder.mPassTv.setEnabled(true);

			// The state 6 text can include the inviter's name, so the width follows the text
			// instead of the fixed dimension the other states use.
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		} else {
			// Unknown states keep the reset look: no text and no click handler.
			WwLog.e(TAG, "unknown Apply Member state:", applyMemState);
		}

		viewHolder.mPassTv.setLayoutParams(params);

	}

	class ViewHolder {

		private View mRootView = null;
		private PhotoImageView mPhotoView = null;
		private TextView mNameTv = null;
		private TextView mPassTv = null;

		/**
		 * mInviteVid and mInviteUserName cache the last inviter looked up for this holder, with an
		 * empty name meaning no result yet.
		 */
		private long mInviteVid = 0;
		private String mInviteUserName = "";
		/**
		 * Id of the inviter the row currently shows; 0 after reset.
		 */
		private long mBoundInviteVid = 0;

		public ViewHolder(final View rootView) {
			mRootView = rootView.findViewById(R.id.member_info_view);
			mPhotoView = (PhotoImageView) rootView.findViewById(com.tencent.wework.enterprisemgr.R.id.PhotoView);
			new ConfigurableViewHelper(mPhotoView);
			mNameTv = (TextView) rootView.findViewById(R.id.member_name);
			mPassTv = (TextView) rootView.findViewById(R.id.pass_action);

			new ConfigurableViewHelper(mPhotoView);

		}

		public void reset() {
			mRootView.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.common_item_background_color);
			mNameTv.setText(null);
			mPassTv.setText(null);
			mPassTv.setOnClickListener(null);
			// Clearing the bound id stops a late lookup from writing text. For example, a row
			// showing inviter 7 is rebound to a state 1 entry; when the name for 7 arrives it is
			// cached, but 0 differs from 7, so the text stays as set.
			mBoundInviteVid = 0;
			mPhotoView.setImage(null);
		}

		public void setName(final String name) {
			// An empty name leaves the text cleared by reset.
			if (!StringUtil.isNullOrEmpty(name)) {
				mNameTv.setText(name);
				mNameTv.setVisibility(View.VISIBLE);
			}
		}

		public void setPass(final String pass) {
			if (!StringUtil.isNullOrEmpty(pass)) {
				mPassTv.setText(pass);
				mPassTv.setVisibility(View.VISIBLE);
			}
		}

		public void setReadState(final boolean hasRead) {
			if (!hasRead) {
				mRootView.setBackgroundResource(R.drawable.common_item_background_unread_color);
			} else {
				mRootView.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.common_item_background_color);
			}
		}

		public void setInviterName(final long inviterVid) {
			// For the same id with a cached name, the text is set at once. A new id replaces the
			// cached id and name and triggers a fresh lookup.
			mBoundInviteVid = inviterVid;
			if (mInviteVid == inviterVid) {

				if (StringUtil.isNullOrEmpty(mInviteUserName)) {
					inflateInviterName(mInviteVid);
				} else {
					mPassTv.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.pass_invited_by, mInviteUserName));
				}

			} else {
				mInviteVid = inviterVid;
				mInviteUserName = "";
				inflateInviterName(mInviteVid);
			}
		}

		private void inflateInviterName(final long inviterVid) {
			// The id is captured per call, so each callback checks the holder's current ids
			// against the one it looked up.
			UserManager.getUserByIdWithScene(new long[] { inviterVid }, 4, 0L, new IGetUserByIdCallback() {

				@Override
				public void onResult(final int errCode, final User[] users) {

					WwLog.d(TAG, "inflateInviterName", "error code", errCode, "user length", users == null ? 0 : users.length);
					// errCode is only logged. A non-empty result for the inviter still looked up is
					// cached, and shown only while the row is bound to that inviter.
					if (null != users && users.length > 0 && mInviteVid == inviterVid) {
						mInviteUserName = users[0].getDisplayName();

						if (mBoundInviteVid == inviterVid) {
							mPassTv.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.pass_invited_by, mInviteUserName));
						}
					}
				}
			});
		}

		public void setPhoto(final String photoUrl) {
			mPhotoView.setContact(photoUrl, R.drawable.contact_avatar_default);
		}

	}
}
