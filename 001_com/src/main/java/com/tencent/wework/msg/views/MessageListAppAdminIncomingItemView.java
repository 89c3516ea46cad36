/*
 * Renders an incoming message-list card for an application record and turns its buttons into
 * join-application actions. On first access, getMessageListAppAdminItemView inflates the content
 * view from a stub. It wires that view's clicks to this item and its title, reject and accept taps
 * to mOperationBtnClick. setAppAdminContent first lets the base class store the data, then copies
 * title, icon, subject, description and status into the content view. A title tap opens the
 * applicant list. A reject or accept tap may be stopped by EnterpriseUtils; otherwise it records a
 * statistic and sends a refuse or agree request through EnterpriseService.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprisemgr.controller.ApplyForJoinMemberListActivity;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

public class MessageListAppAdminIncomingItemView extends
		MessageListAppAdminBaseItemView {

	private static final String TAG = "MessageListAppAdminIncomingItemView";
	/**
	 * Stays null until the first call to getMessageListAppAdminItemView, which inflates it and
	 * caches it here.
	 */
	private MessageListAppAdminItemView mAppAdminItemView = null;
	/**
	 * Used to start activities and cast to SuperActivity for the enterprise calls, so the context
	 * passed in must be a SuperActivity for the reject and accept paths to work.
	 */
	private Context mContext = null;

	public MessageListAppAdminIncomingItemView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only the first call inflates and wires the view; later calls return the cached instance, so
	 * the listeners are attached exactly once.
	 */
	protected final MessageListAppAdminItemView getMessageListAppAdminItemView() {
		if (null == mAppAdminItemView) {
			mAppAdminItemView = (MessageListAppAdminItemView) ViewUtil.findViewFromViewStub(
					this, R.id.vs_message_list_content_view,
					R.id.message_list_content_view, contentLayout());
			mAppAdminItemView.setOnClickListener(this);
			mAppAdminItemView.setJoinApplyBtnClickListener(mOperationBtnClick);
		}
		return mAppAdminItemView;
	}

	@Override
	public void setAppAdminContent(TeamCommon.ApplicationRecord AppRecord,
			CharSequence title, String iconUrl, boolean showIcon,
			CharSequence subject, CharSequence description,
			String applicationRemoteId, CharSequence url,
			String conversationRemoteId) {
		super.setAppAdminContent(AppRecord, title, iconUrl, showIcon, subject,
				description, applicationRemoteId, url, conversationRemoteId);

		// The getter inflates the stub if needed, so the visibility check always runs on a real
		// view.
		if (ViewUtil.isViewVisible(getMessageListAppAdminItemView())) {
			getMessageListAppAdminItemView().setTitle(title);
			getMessageListAppAdminItemView().setIconUrl(iconUrl, showIcon);
			getMessageListAppAdminItemView().setSubject(subject);
			getMessageListAppAdminItemView().setDescription(description);
			// A null record becomes status -1, which hides the operation area and disables the
			// title row.
			getMessageListAppAdminItemView().setStatus(
					AppRecord != null ? AppRecord.status : -1);

		}
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_incoming_item_container_layout;
	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_incoming_app_admin_item_view;
	}

	@Override
	public int getType() {
		return 19;
	}

	/**
	 * One listener instance serves the content view's three callbacks and reads the shared
	 * mContext.
	 */
	private IJoinApplyBtnClickListener mOperationBtnClick = new IJoinApplyBtnClickListener() {

		@Override
		public void onTopTitleClick(View v) {
			Intent intent = new Intent(mContext,
					ApplyForJoinMemberListActivity.class);
			mContext.startActivity(intent);
		}

		@Override
		public void onRejectBtnClick(View v) {
			// The interrupt check comes before the statistic, so a blocked tap records nothing and
			// sends no request.
			if (EnterpriseUtils
					.shouldInterruptApply((SuperActivity) mContext)) {
				return;
			}
			StatisticsUtil.addCommonRecordByVid(78502577,
					"checkApplication_card_refuse", 1);
			// Built from the inherited mApplyRecord at tap time, so it reflects whatever record
			// was last bound to this item.
			ApplyMemberEntity ame = new ApplyMemberEntity(mApplyRecord);
			EnterpriseService.getInstance().refuseApply(
					((SuperActivity) mContext), ame,
					new ICommonResultCallback() {

						@Override
						public void onResult(int errCode) {
							// The error code is logged at warning level for every result, and the
							// callback does nothing else.
							WwLog.w(TAG, "refuseApply errCode:", errCode);
							if (errCode != 0) {
								return;
							}
						}
					});
		}

		@Override
		public void onPassBtnClick(View v) {
			// Same guard and order as the reject path: check, record statistic, then send the
			// agree request.
			if (EnterpriseUtils
					.shouldInterruptApply((SuperActivity) mContext)) {
				return;
			}
			StatisticsUtil.addCommonRecordByVid(78502577,
					"checkApplication_card_agree", 1);
			ApplyMemberEntity ame = new ApplyMemberEntity(mApplyRecord);
			EnterpriseService.getInstance().agreeApply(
					((SuperActivity) mContext), ame,
					new ICommonResultCallback() {

						@Override
						public void onResult(int errCode) {
							WwLog.w(TAG, "agreeApply errCode:", errCode);
							if (errCode != 0) {
								return;
							}
						}
					});
		}
	};

	/**
	 * Implemented by mOperationBtnClick and invoked from MessageListAppAdminItemView.onClick
	 * according to the id of the clicked child.
	 */
	public static interface IJoinApplyBtnClickListener {
		public void onTopTitleClick(View v);// 页面上方
		public void onRejectBtnClick(View v);// 拒绝
		public void onPassBtnClick(View v);// 同意
	}
}
