/*
 * Shows the management settings screen for one group conversation. initData reads the conversation
 * id from the intent and caches the admin-only and whole-group flags from GroupSettingEngine.
 * bindView looks up every view, then initView fills the top bar and items. Each switch is set to
 * the new state on click, a request goes through ConversationEngine or GroupSettingEngine, and the
 * callback re-syncs the switch; error 10006 opens the token verification dialog and other nonzero
 * codes show a toast. Most lookups use GroupSettingEngine's current conversation id, while
 * mConversationID is used for the forbid-speak screen, dissolving and the name-modify check.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.IDismissConversationCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;

/**
 * Protected members such as initItemView, isShowGroupDissolve, getGroupDissolveBtnLabel and
 * handleGroupDissolveBtnClicked let subclasses change which items appear and how dissolving
 * behaves. The activity also listens to its own top bar.
 */
public class GroupManagerActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener
{
	public static final String TAG = "GroupManagerActivity";
	/**
	 * Stays null when the intent has no CONVERSATION_ID extra, because obtainIntent adds no extras
	 * itself.
	 */
	private ConversationItem.ConversationID mConversationID;
	/**
	 * Callers put a parcelable ConversationItem.ConversationID under CONVERSATION_ID on the intent
	 * from obtainIntent.
	 */
	public interface ExtraKey
	{
		String CONVERSATION_ID = "conversation_id";
	}
	
	interface RequestCode
	{
		/**
		 * onActivityResult finishes this screen when the transfer screen started with this code
		 * returns result 1.
		 */
		int REQUEST_CODE_TRANSFORM_ADMIN = 100;
	}
	
	private TopBarView mTopBarView;
	
	private CommonItemView mGroupMgrSwitchItemView;
	// 全员指定禁言
	private CommonItemView mGroupMgrForbidSpeakItemView;
	protected CommonItemView mGroupMgrTransferAdminItemView;

	private View mDissolveDivAbove = null;
	private View mDissolveDivBelow = null;
	private ConfigurableTextView mGroupDissolve = null;
	// 邀请确认开关
	protected CommonItemView mInviteConfirmSwitchItemView;
	// 禁止群聊退出开关
	private CommonItemView mGroupForbidQuitSwitchItemView;
	private CommonItemTextView mGroupForbidQuitTipsItemView;
	// 设置群成员是否可以修改群内昵称
	private CommonItemView mGroupNickNameSwitchItemView;
	// 设置/取消副管理员按钮
	protected CommonItemView mSubAdminItemView;
	//设置群全员禁止修改群名称开关
	protected CommonItemView mGroupNameModifyForbiddenView;
	//设置群全员禁止修改群名称开关info
	protected ConfigurableTextView mGroupNameModifySwitchItemInfoView;
	

	/**
	 * Confirmed admin-only state. It changes only when setOwnerManagerOnly succeeds, so while a
	 * request is pending the switch view can differ from it.
	 */
	private boolean mIsGroupMgrSwitchOpened = false;
	/**
	 * Toggled only by doForbidSpeakToAll, which mirrors it onto the same switch view as
	 * mIsGroupMgrSwitchOpened.
	 */
	private boolean mIsGroupMgrForbidAll = false;
	/**
	 * When true, isShowGroupDissolve returns false and the dissolve button stays hidden.
	 */
	private boolean mIsWholeGroup = false;
	
	
	
	/**
	 * The intent carries only the target class; the caller must add ExtraKey.CONVERSATION_ID for
	 * initData to find the conversation.
	 */
	public static Intent obtainIntent(Context context) 
	{
		Intent intent = new Intent();
		intent.setClass(context, GroupManagerActivity.class);
		
		return intent;
    }
	
	private void initTopView()
	{
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_manager);
		// Clicks come back to onTopBarViewButtonClicked, which handles only LEFT_BUTTON1.
		mTopBarView.setOnButtonClickedListener(this);
	}
	
	/**
	 * Final, so subclasses can read the id from the intent but cannot replace how it is obtained.
	 */
	protected final ConversationItem.ConversationID getConversationID(){
		return mConversationID;
	}

	/**
	 * Both flags are read once here and not reread elsewhere in this class, so they reflect the
	 * engine state when the screen was created.
	 */
	@Override
	public void initData(Context context, AttributeSet attrs) {
		if (getIntent() != null) {
			mConversationID = (ConversationItem.ConversationID) getIntent().getParcelableExtra(ExtraKey.CONVERSATION_ID);
		}
		mIsGroupMgrSwitchOpened = GroupSettingEngine.getInstance().isMgrOnlyAdmin();
		mIsWholeGroup = GroupSettingEngine.getInstance().isWholeGroup();
		super.initData(context, attrs);
	}


	@Override
	public View initLayout(LayoutInflater layoutInflater)
	{
		// The layout is set directly on the activity, so no view is returned to the caller.
		setContentView(R.layout.group_setting_manager_layout);
		return null;
	}

	@Override
	public void bindView() {
		// The top bar id comes from a UI library's resource class, not this app's R.
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

		mGroupMgrSwitchItemView = (CommonItemView) findViewById(R.id.group_mgr_switch_item_view);
		mGroupMgrForbidSpeakItemView = (CommonItemView) findViewById(R.id.group_mgr_forbid_speak_item_view);
		mGroupMgrTransferAdminItemView = (CommonItemView) findViewById(R.id.group_mgr_transfer_admin_item_view);

		mDissolveDivAbove = findViewById(R.id.divider_dissolve_above);
		mDissolveDivBelow = findViewById(R.id.divider_dissolve_below);
		mGroupDissolve = (ConfigurableTextView) findViewById(R.id.group_dissolve);
		mInviteConfirmSwitchItemView  = (CommonItemView) findViewById(R.id.group_mgr_invite_confirm_switch_item);
		mGroupForbidQuitSwitchItemView = (CommonItemView) findViewById(R.id.group_mgr_forbid_quit_switch_item);
		mGroupForbidQuitTipsItemView = findViewById(R.id.group_mgr_forbid_quit_tips);
		mGroupNickNameSwitchItemView = (CommonItemView) findViewById(R.id.group_mgr_nick_name_switch_item);
		mSubAdminItemView = (CommonItemView) findViewById(R.id.group_mgr_sub_admin_item_view);
		mGroupNameModifyForbiddenView = (CommonItemView)findViewById(R.id.group_name_modify_switch_item_view);
		mGroupNameModifySwitchItemInfoView = (ConfigurableTextView) findViewById(R.id.group_name_modify_switch_item_info_view);
		
	}

	@Override
	public void initView() {
		initTopView();
		initItemView();
	}

	/**
	 * On the positive button, setAdminMgrOnly receives this activity as the context used for the
	 * progress dialog and the token dialog. Cancel and any other button do nothing.
	 */
	private void showSetAdminMgrOnlyTips()
	{
		DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_mgr_open_admin_manage_only_tips), WwUtil.getString(R.string.common_ok),
				WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE: {
								setAdminMgrOnly(GroupManagerActivity.this);
								break;
							}
							case DialogInterface.BUTTON_NEGATIVE: {
								break;
							}
							default: {
								break;
							}
						}
					}
				});
	}

	private void showInviteMemberConfirmWarning()
	{
		WwLog.d(TAG,"showInviteMemberConfirmWarning");
		// A notice with only an acknowledge button; the second label is empty.
		DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_mgr_forbid_member_remove_tips), WwUtil.getString(R.string.common_I_know),
				"");
	}

	/**
	 * Sets the switch to the requested state first, then sends a request only if the conversation
	 * exists and the requested state differs from the cached one. It returns true when a request
	 * was sent. Example: nickname off and the user taps, so isChecked is true, isOpenNickName() is
	 * false and the request is sent.
	 */
	private boolean doOpenNickName(final boolean isChecked){
		mGroupNickNameSwitchItemView.setChecked(isChecked);
		final ConversationItem item = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
		WwLog.d(TAG, "doOpenNickName isChecked", isChecked);
		if (item != null && isChecked != item.isOpenNickName()) {
			ConversationEngine.getInstance().setOpenNickName(item.getConversation(), mGroupNickNameSwitchItemView.isChecked(),
					new ICreateConversationCallback() {
						@Override
						public void onResult(int errorCode, Conversation conversation) {
							// The switch is reset from the returned conversation before the error
							// check, so a rejected change shows the server's value again.
							mGroupNickNameSwitchItemView.setChecked(ConversationItem.isOpenNickName(conversation));
							if(errorCode == 10006) {
								//token过期
								TokenVerifyJumper.showTokenVerifyDialog(GroupManagerActivity.this);
							} else if (errorCode != 0) {
								ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
							}
						}
					});
			return true;
		}
		return false;
	}

	/**
	 * Same flow as doOpenNickName, but for the forbid-quit flag through setForbidQuitRoom.
	 */
	private boolean doForbidQuitSwitch(final boolean isChecked){
		mGroupForbidQuitSwitchItemView.setChecked(isChecked);
		final ConversationItem item = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
		WwLog.d(TAG, "doForbidQuitSwitch isChecked", isChecked);
		if (item != null && isChecked != item.isForbidQuitRoom()) {
			ConversationEngine.getInstance().setForbidQuitRoom(item.getConversation(), mGroupForbidQuitSwitchItemView.isChecked(),
					new ICreateConversationCallback() {
						@Override
						public void onResult(int errorCode, Conversation conversation) {
							mGroupForbidQuitSwitchItemView.setChecked(ConversationItem.isForbidQuitRoom(conversation));
							if(errorCode == 10006) {
								//token过期
								TokenVerifyJumper.showTokenVerifyDialog(GroupManagerActivity.this);
							} else if (errorCode != 0) {
								ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
							}
						}
					});
			return true;
		}

		return false;
	}

	/**
	 * Unlike the other two switches, the callback reads the state from the cached item rather than
	 * the returned conversation. If the item has not caught up after a success, it refreshes from
	 * the server first.
	 */
	private boolean doInviteConfirmSwitch(final boolean isChecked){
		mInviteConfirmSwitchItemView.setChecked(isChecked);
		final ConversationItem item = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
		WwLog.d(TAG, "doInviteConfirmSwitch isChecked", isChecked);
		if (item != null && isChecked != item.isAddMemberNeedConfirm()) {
			// Captured by the callback so the log shows how long the round trip took.
			long startTime = System.currentTimeMillis();
			ConversationEngine.getInstance().setConfirmAddMember(item.getConversation(), isChecked ,
					new ICreateConversationCallback() {
						@Override
						public void onResult(int errorCode, Conversation conversation) {
							final long costTime = System.currentTimeMillis() - startTime;
							// Example: enabling confirmation returns 0 but the item still reports
							// false, so the conversation is refetched and the switch is then set
							// from the updated item.
							if (errorCode == 0 && isChecked != item.isAddMemberNeedConfirm()) {
								ConversationService.getService().UpdateConversationsFromSvr(conversation, new ICoversationOperateCallback() {
									@Override
									public void onResult(int errorCode, Conversation conversation) {
										mInviteConfirmSwitchItemView.setChecked(item.isAddMemberNeedConfirm());
										WwLog.i(TAG, "doInviteConfirmSwitch UpdateConversationsFromSvr errorCode: " + errorCode + " cost: " + costTime + "ms");
									}
								});
							} else {
								mInviteConfirmSwitchItemView.setChecked(item.isAddMemberNeedConfirm());
								WwLog.i(TAG, "doInviteConfirmSwitch errorCode: " + errorCode + " cost: " + costTime + "ms");
							}

							// The error handling runs after the switch is synced in either branch.
							// On the refresh branch the dialog or toast can appear before the
							// refetch completes.
							if(errorCode == 10006) {
								//token过期
								TokenVerifyJumper.showTokenVerifyDialog(GroupManagerActivity.this);
							} else if (errorCode != 0) {
								ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
							}

						}
					});

			return true;
		}

		return false;

	}
	
	/**
	 * Items that do not depend on the cached conversation are set up first. Switches needing the
	 * ConversationItem are bound only when it exists. Feature-switch and external-group hiding
	 * come last so they override earlier visibility.
	 */
	protected void initItemView()
	{
		// The label and the tips text below both depend on whether multiple admins are supported.
		mGroupMgrSwitchItemView.setRightIconType(2);
		mGroupMgrSwitchItemView.setContentInfoWithLimit(WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? 
				R.string.group_mgr_switch_label_multi_admin : R.string.group_mgr_switch_label));
		mGroupMgrSwitchItemView.setAccessoryChecked(mIsGroupMgrSwitchOpened, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path skips the confirmation dialog and calls setAdminMgrOnly with a null
				// context once the network check passes.
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showToast(R.string.toast_no_network, 2);
					return;
				}
				setAdminMgrOnly(null);
			}
		});
		
		CommonItemTextView groupMgrSwitchInfoView = (CommonItemTextView) findViewById(R.id.group_mgr_switch_item_info_view);
		groupMgrSwitchInfoView.setText(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_mgr_switch_tips_multi_admin : R.string.group_mgr_switch_tips);

		mGroupMgrForbidSpeakItemView.setContentInfo(WwUtil.getString(R.string.group_mgr_forbid_speak_label));
		mGroupMgrForbidSpeakItemView.showTopDivider(true);
		mGroupMgrForbidSpeakItemView.showDetailIcon(true);
		// This listener and the dissolve button share mItemViewClickListenr, which tells them
		// apart by view identity.
		mGroupMgrForbidSpeakItemView.setOnClickListener(mItemViewClickListenr);
		mGroupMgrTransferAdminItemView.setContentInfo(WwUtil.getString(R.string.group_mgr_transfer_admin_label));
		mGroupMgrTransferAdminItemView.showDivider(false);
		mGroupMgrTransferAdminItemView.clipDivider(false);
		mGroupMgrTransferAdminItemView.showTopDivider(true);
		mGroupMgrTransferAdminItemView.showDetailIcon(true);
		mGroupMgrTransferAdminItemView.setOnClickListener(mItemViewClickListenr);
		
		updateGroupDissolveItemView();
		
		setGroupForbidQuitVisible();
		
		final ConversationItem item = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
		// With a null item, none of the three switches gets a state or listener, and the transfer
		// and sub-admin visibility are left unchanged.
		if (item != null) {
			mInviteConfirmSwitchItemView.setAccessoryChecked(item.isAddMemberNeedConfirm(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state is the inverse of what the switch currently shows, not of the
					// cached item.
					final boolean isChecked = !mInviteConfirmSwitchItemView.isChecked();
					WwLog.d(TAG,"initItemView isChecked",isChecked, "mGroupMgrSwitchItemView.isChecked()", mGroupMgrSwitchItemView.isChecked(), "mInviteConfirmSwitchItemView.isChecked()", mInviteConfirmSwitchItemView.isChecked());
					if (doInviteConfirmSwitch(isChecked)) {
						WwLog.log(4, TAG, "doInviteConfirmSwitch isChecked: " + isChecked);
					}
				}
			});
			// If setAccessoryChecked left the switch equal to item.isAddMemberNeedConfirm(), this
			// finds no difference, sends nothing and returns false.
			doInviteConfirmSwitch(mInviteConfirmSwitchItemView.isChecked());

			mGroupForbidQuitSwitchItemView.setAccessoryChecked(item.isForbidQuitRoom(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final boolean isChecked = !mGroupForbidQuitSwitchItemView.isChecked();
					WwLog.d(TAG, "initItemView isForbidQuitRoom isChecked", isChecked);
					if (doForbidQuitSwitch(isChecked)) {
						WwLog.log(4, TAG, "isForbidQuitRoom isChecked: " + isChecked);
					}
				}
			});

			mGroupNickNameSwitchItemView.setAccessoryChecked(item.isOpenNickName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final boolean isChecked = !mGroupNickNameSwitchItemView.isChecked();
					WwLog.d(TAG, "initItemView isOpenNickName isChecked", isChecked);
					if (doOpenNickName(isChecked)) {
						WwLog.log(4, TAG, "doOpenNickName isChecked: " + isChecked);
					}
				}
			});
		}
		CommonItemTextView groupMgrInviteConfirmInfoView = (CommonItemTextView) findViewById(R.id.group_mgr_invite_confirm_switch_item_info);
		groupMgrInviteConfirmInfoView.setText(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_mgr_invite_confirm_tips_multi_admin : R.string.group_mgr_invite_confirm_tips);


		// 默认情况下显示逻辑
		if (!FeatureSwitchConfig.isNickNameAndGroupInviteConfirmEnable()) {
			// With the feature off, the invite-confirm and nickname switches are hidden together
			// with their tip views.
			ViewUtil.setViewVisibility(mInviteConfirmSwitchItemView, View.GONE);
			ViewUtil.setViewVisibility(mGroupNickNameSwitchItemView, View.GONE);
			ViewUtil.setViewVisibility(findViewById(R.id.group_mgr_invite_confirm_switch_item_info), View.GONE);
			ViewUtil.setViewVisibility(findViewById(R.id.group_mgr_nick_name_tips), View.GONE);
		}

		// External conversations hide the nickname switch even when the feature is on.
		if (ConversationEngine.getInstance().isExternal(GroupSettingEngine.getInstance().getConversationId())) {
			ViewUtil.setViewVisibility(mGroupNickNameSwitchItemView, View.GONE);
		}

		if (item != null) {
			// The boolean overload shows the transfer item only when the current user is the group
			// admin.
			ViewUtil.setViewVisibility(mGroupMgrTransferAdminItemView, item.isSelfGroupAdmin());

			setSubAdminItemViewVisible(item);
		}

	}
	/**
	 * Visible when the multi-manager support check passes and the user is admin or sub-admin.
	 * Setup runs only when setViewVisibility reports true. Sub-admins of internal groups get a
	 * different label, and a click opens the admin settings for this item.
	 */
	protected void setSubAdminItemViewVisible(final ConversationItem item) {
		final boolean visible = WwUtil.IWWUTIL_DELEGATE.isSupportWw220MultiGroupManager() &&
				(item.isSelfGroupAdmin() || item.isSelfGroupSubAdmin());
		if (ViewUtil.setViewVisibility(mSubAdminItemView, visible)) {
			if (!item.isExternalGroup() && item.isSelfGroupSubAdmin()) {
				mSubAdminItemView.setContentInfo(WwUtil.getString(R.string.group_mgr_owner_and_admin));
			}
			mSubAdminItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupSettingEngine.openGroupAdminSetting(v.getContext(), item);
				}
			});
		}
	}

	/**
	 * With enterprise support the switch and tips are shown. Without it they are shown only if the
	 * group already forbids quitting. This method sets VISIBLE only and never hides them.
	 */
	private void setGroupForbidQuitVisible() {
		if (EnterpriseManagerEngine.isSupportForbidQuit()) {
			mGroupForbidQuitSwitchItemView.setVisibility(View.VISIBLE);
			mGroupForbidQuitTipsItemView.setVisibility(View.VISIBLE);
		}
		else {
			ConversationItem item = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
			if (item != null && item.isForbidQuitRoom()) {
				mGroupForbidQuitSwitchItemView.setVisibility(View.VISIBLE);
				mGroupForbidQuitTipsItemView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks the conversation up by mConversationID rather than GroupSettingEngine's id. It only
	 * ever makes the name-modify switch and its info visible.
	 */
	protected void setGroupNameModifyForbidVisible(){
		ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationID);
		if(conversationItem.getConversation().isSaasConversation()){
			mGroupNameModifyForbiddenView.setVisibility(View.VISIBLE);
			mGroupNameModifySwitchItemInfoView.setVisibility(View.VISIBLE);
		}
	}


	protected void updateGroupDissolveItemView()
	{
		// The button and both dividers are always shown or hidden together. The listener is
		// attached only when shown.
		if (isShowGroupDissolve())
 		{
			mDissolveDivAbove.setVisibility(View.VISIBLE);
			mGroupDissolve.setVisibility(View.VISIBLE);
			mDissolveDivBelow.setVisibility(View.VISIBLE);

			mGroupDissolve.setText(getGroupDissolveBtnLabel());
			mGroupDissolve.setTextColor(getGroupDissolveBtnTextColor());
			mGroupDissolve.setOnClickListener(mItemViewClickListenr);
 		}
		else
		{
			mDissolveDivAbove.setVisibility(View.GONE);
			mGroupDissolve.setVisibility(View.GONE);
			mDissolveDivBelow.setVisibility(View.GONE);
		}
	}

	// 解散群聊按钮显示内容
	protected CharSequence getGroupDissolveBtnLabel()
	{
		return WwUtil.getString(R.string.group_mgr_dissolve);
	}

	// 解散群聊按钮显示颜色
	protected int getGroupDissolveBtnTextColor()
	{
		return WwUtil.getColor(R.drawable.group_setting_exit_text_color);
	}
	
	/**
	 * Dispatches on which view was clicked. Transfer and forbid-speak record a statistic first.
	 */
	private View.OnClickListener mItemViewClickListenr = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			if (v == mGroupMgrTransferAdminItemView) 
			{
				StatisticsUtil.addCommonRecordByVid(78502838, "transfer_room_owener", 1);
				
				// Started for a result so a result of 1 from the transfer screen also closes this
				// screen.
				GroupSettingEngine.startTransfromGroupAdmin(GroupManagerActivity.this, GroupMemberActivity.class, RequestCode.REQUEST_CODE_TRANSFORM_ADMIN);
			}
			else if (v == mGroupMgrForbidSpeakItemView)
			{
				StatisticsUtil.addCommonRecordByVid(78502838, "speaking_prohibition", 1);
				
				Intent intent = GroupForbidSpeakSettingActivity.obtainIntent(GroupManagerActivity.this);
				// Passed under its own key string, not ExtraKey.CONVERSATION_ID.
				intent.putExtra("extra_key_conversation_id",
						mConversationID);
				startActivity(intent);
			}
			else if(v == mGroupDissolve)
			{
				handleGroupDissolveBtnClicked();
			}
		}
	};
	
	/**
	 * A local toggle only: it flips the flag and the admin-only switch view without sending any
	 * request.
	 */
	private void doForbidSpeakToAll()
	{
		WwLog.d(TAG, "doForbidSpeakToAll()", mIsGroupMgrForbidAll);
		mIsGroupMgrForbidAll = !mIsGroupMgrForbidAll;
		mGroupMgrSwitchItemView.setChecked(mIsGroupMgrForbidAll);
	}
	
	//设置群管理员权限
	private void setAdminMgrOnly(final Context context)
	{
		WwLog.d(TAG, "setAdminMgrOnly()", mIsGroupMgrSwitchOpened);
		mGroupMgrSwitchItemView.setChecked(!mIsGroupMgrSwitchOpened);
		showProgress(context, "");
		GroupSettingEngine.getInstance().setOwnerManagerOnly(!mIsGroupMgrSwitchOpened, new ICoversationOperateCallback(){
			@Override
			public void onResult(int errorCode, Conversation conversation) {
				dismissProgress(context);
				WwLog.d(TAG, "setAdminMgrOnly()", !mIsGroupMgrSwitchOpened, errorCode);
				if (errorCode != 0) {
					if(errorCode == 10006) {
						//token过期
						TokenVerifyJumper.showTokenVerifyDialog(context);
					}
					else {
						mGroupMgrSwitchItemView.setChecked(mIsGroupMgrSwitchOpened);
						ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
					}
				} else {
					mIsGroupMgrSwitchOpened = !mIsGroupMgrSwitchOpened;
					mGroupMgrSwitchItemView.setChecked(mIsGroupMgrSwitchOpened);
				}
			}
		});
	}

	/**
	 * Example: a non-whole group with 3 members, where the user is admin and not sub-admin,
	 * returns true. A group with 1 member returns false.
	 */
	protected boolean isShowGroupDissolve()
	{
		if (!mIsWholeGroup && GroupSettingEngine.getInstance().getMemberNumber() > 1 
				&& GroupSettingEngine.getInstance().isGroupAdmin() 
				&& !(GroupSettingEngine.getInstance().isGroupSubAdmin())) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * The progress dialog stays up until the server refresh answers. After a successful dismissal
	 * the screen sets result 1 and finishes even if the refresh fails. The cached item is updated
	 * only when the refresh returns a conversation with code 0.
	 */
	private void doDissolveGroup() 
	{
		WwLog.d(TAG, "doDissolveGroup");
		showProgress(WwUtil.getString(R.string.common_waiting));
		ConversationEngine.getInstance().dismissConversation(GroupSettingEngine.getInstance().getConversationId(), 
				new IDismissConversationCallback(){
			@Override
			public void onResult(int ret) {
				if (ret == 0) {
					final ConversationItem conversationItem = ConversationEngine.getInstance()
							.getConversationItem(getConversationID());
					ConversationService.getService().UpdateConversationsFromSvr(conversationItem.getConversation(), new ICoversationOperateCallback(){
						@Override
						public void onResult(int errorCode, Conversation conversation) {
							dismissProgress();
							if (errorCode == 0 && conversation != null) {
								// Marked before updating the cached item, so its member list is
								// fetched again.
								conversation.needRegetMembers();
								conversationItem.update(conversation);
							}
							setResult(1);
							finish();
						}
					});
				} else {
					dismissProgress();
					WwLog.e(TAG, "doDissolveGroup error", ret);
					String errMsg = WwUtil.getString(R.string.group_mgr_dissolve_error);
					// The error dialog's button listener does nothing beyond closing it.
					DialogUtil.showCommonDialog(GroupManagerActivity.this, null, errMsg, WwUtil.getString(R.string.common_ok), null, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	
						}
					});
				}
			}
		});
	}
	
	/**
	 * Counts every tap, then counts confirm and cancel separately. Dissolving starts only on the
	 * positive button.
	 */
	protected void handleGroupDissolveBtnClicked()
	{
		StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.DisbandChat, 1);
		DialogUtil.showCommonDialog(this, 
				WwUtil.getString(R.string.group_mgr_dissolve_wording),
				null, 
				WwUtil.getString(R.string.group_mgr_dissolve_confirm),
				WwUtil.getString(R.string.common_cancel), 
		        new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						switch (which) 
						{
    					case DialogInterface.BUTTON_POSITIVE: 
    					{
    						doDissolveGroup();
    						StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.DisbandChatIndeed, 1);
    						break;
    					}
    					case DialogInterface.BUTTON_NEGATIVE: 
    					{
    						StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.DisbandChatCancel, 1);
    						break;
    					}
    					default: 
    					{
    						break;
    					}
    					}
					}
				});
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int id) {
		// Only the back button is handled; other top bar ids are ignored.
		switch (id) {
			case TopBarView.ButtonID.LEFT_BUTTON1: {
				onBackClick();
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
		{
		case RequestCode.REQUEST_CODE_TRANSFORM_ADMIN:
			// Any other result from the transfer screen keeps this screen open, and other request
			// codes are ignored.
			if (resultCode == 1) 
			{
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true and shows the no-network toast when offline, so callers can return early. The
	 * admin-only switch click performs the same check inline.
	 */
	protected boolean networkDisconnectedAndShow() {
		if(!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showToast(R.string.toast_no_network, 2);
			return true;
		}
		return false;
	}

	@Override
	public boolean isOrientationUser() {
		return true;
	}

}
