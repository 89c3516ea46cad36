package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.weworklocal.foundation.model.Department;
import java.util.List;

/**
 * The platform recreates fragments through a public no-argument constructor, so any constructor
 * added here has to keep one. The annotation only silences the lint check.
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener,
		TopBarView.IOnTopBarDoubleClickedListener,
		CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants,
		IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {

	/** 选择状态变化回调 */
	public interface ICommonFragmentSelectCallback {
		/**
		 * Reports the change of a single item, with status giving that item's new state.
		 */
		public void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean status);

		/**
		 * The one isSelect flag applies to every item in changedEntityList.
		 */
		public void onFragmentBatchSelectChange(List<ContactItem> changedEntityList, boolean isSelect);
	}

	public static interface IForwardOpTypeChangeListener {
		public void onForwardOpTypeChanged(CommonSelectParams params);

		public void onForwardOpMulSelected(boolean mulClick, final ContactItem[] data);
	}

	/**
	 * Plain holder of selector options, filled in by the caller and turned into intent extras by
	 * putIntent. The defaults here reach the selector unless putIntent skips the field.
	 */
	public static class CommonSelectParams implements Cloneable {
		public long[] mDisalbeItemIds;
		public String mDocDiscussContent;
		public String mDocDiscussTitle;
		public boolean mIsDocDiscuss;
		public boolean mIsMergeForward;
		public boolean mIsWxa;
		public long[] mSelectFixedItemDeptIds;
		public long[] mSelectFixedItemIds;
		public String mWxaThumbAesKey;
		public String mWxaThumbFileId;
		public int mWxaThumbSize;
		public String mWxaThumbUrl;
		public String mWxaTitle;

		/** 打开的源事件，借此事件区分TopBar上按钮需要进行的操作 */
		public int mSelectSence = 100;
		/** 表明执行本ViewPager的Activity */
		public int mSelectFrom = 0;
		/** 是否使用本地数据 */
		public boolean localInterior = false;
		/** 是否展示选择多人顶部bar */
		public boolean mShowMultiSelectBanner = true;
		/** 是否多选 */
		public boolean mMultiSelect = true;
		/** 群聊会话ID，转发消息需要 */
		public long mConvId = -1;

		/** 会话成员过滤类型，0 时不写入 intent */
		public int mItemFilterType = 0;
		/** 选择最大数，-1 不限制 */
		public int mMaxSelectCount = -1;
		/** 选择最大数超过限制显示的文本 */
		public String mMaxSelectExceedLimitText = "";
		/** 选择面板标题 */
		public String title = WwUtil.getString(R.string.contact_select);
		public String tipTitle = "";
		/** 主标题下面的提示 */
		public String tip = "";
		/** 确认按钮的类型 */
		public int confirmType = -1;
		/** 页面打开是否动画，默认有 */
		public boolean isShowPopupAnim = true;
		/** 选择完毕的回调 */
		public IIntentCallback intentCallback = null;

		/** 首页数据 */
		public int indexPageDataSourceType = SelectFactoryConstant.IndexDataType.Normal.ordinal();

		/**
		 * Of the folder flags declared from here down to isShowGroupConvFolder, only the
		 * star-contact folder is on by default.
		 */
		public boolean isShowFrameworkFolder = false;

		public boolean isShowWorkmateFolder = false;

		public boolean isShowImportantContactFolder = false;

		public boolean isShowStarContactFolder = true;

		public boolean isNeedOutFriendFolder = false;

		public boolean isShowCloudDiskFolder = false;

		public boolean isShowVipHeaderFolder = false;

		public boolean isShowCircleCorpFolder = false;

		public boolean isShowGroupConvFolder = false;

		/** 确认按钮是否一直可用 */
		public boolean isConfirmBtnAlwaysEnabled = false;

		/** 调用者保存数据以待后用 */
		public Bundle savedData = null;

		/**
		 * 是否过滤掉微信用户，默认为过滤
		 */
		public boolean mIsFilterWechatUser = true;

		public int mEmptyDrawableRes = 0;
		public String mEmptyDescText = "";

		/** 初始状态下已经选择了的联系人 */
		public ContactItem[] selectedContacts = null;

		/**
		 * Like the other initial-selection arrays, this one is written only when non-null.
		 */
		public long[] initSelected = null;

		public long[] initSelectedDepartmentIds = null;

		/** @的时候是否允许at所有人 */
		public boolean isAllowAtAll = true;

		/**
		 * Both confirm texts are string resource ids passed as ints, and the reader resolves them.
		 */
		public int confirmBtnTextNormal = R.string.common_ok;

		public int confirmBtnTextWithCount = R.string.common_ok_count;

		/** 是否强制隐藏群聊 文件夹 */
		public boolean forceHideGroupConversationFolder = false;

		/** 为上报多选使用 */
		public int mReportSence = 0;

		public boolean mMaxIsCotainsFixedIds = true;

		/** 是否所有成员都按邀请固定 */
		public boolean mSelectFixByInviteId = false;
		public String mWarningRemoveFixedText = "";

		public boolean isNeedResortByAz = false;
		public int azIndexVisibleLimit = 0;
		/** 底部整个action bar的显示状态 */
		public int bottomActionBarViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();
		/** 底部多选title部分的隐藏显示 */
		public int bottomMultiSelectTitleState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();

		/** 红包单发的数值 */
		public float redEnvlopeSigleValue = 0;
		/** 多选视图的显示状态 */
		public int multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal();
		/** 多选视图是否显示底部 */
		public boolean isMultiSelectViewShowBottom = false;
		/** 多选视图底部是否显示邀请提示 */
		public boolean isMultiSelectViewShowInviteNotify = true;

		/** 多选视图底部勾选框状态 */
		public boolean isMultiSelectViewIconChecked = false;

		/** 初始状态下已经选择了的群会话 */
		public long[] initSelectedConvIds = null;

		/** select model 的部门 */
		public Department department = null;

		/** 要不要能勾选部门的所有子节点 */
		public int isSelectDepartmentChildren = 0;

		public boolean isNeedWechatConvInviteItem = false;

		public boolean isMutliSelectWhenCreateNewConversation = true;
		public int mMinSelectCountWhenCreateNewConversation = 1;
		public boolean mFixMeWhenCreateNewConversation = false;// 新建群聊默认置灰自己

		public boolean isOutGroupConvEnabled = true;

		public boolean isShowWechatFriendFolder = false;

		/** 部门是否可以被选择,默认部门可以被选择 */
		public boolean isDepartmentCanBeSelected = true;

		/** 是否需要自动加载部门 */
		public boolean isNeedLoadFrameworkAuto = true;

		/** 加载部门是否跳过根节点 */
		public boolean loadDepartmentAutoSkipRoot = true;

		/** 展示全选按钮 */
		public boolean isShowAllSelectBtn = false;
		/** 是否强制展示全选按钮 */
		public boolean mForceShowAllSelect = false;

		/** 要使用的搜索模型 */
		public int searchDataModel = 104;

		public boolean mIsShowConversationFolder = false;

		/** 初始的联系人列表 */
		public ContactItem[] initContacts = null;

		public String mIndexDataTitleCustomed = "";

		/** 是否展示添加待办 */
		public boolean mIsShowTodoAdd = false;

		/** 是否展示分享到BBS */
		public boolean mIsShowShareToBBS = false;

		/** 是否展示创建新会话 */
		public boolean mIsShowNewConversationItem = false;

		public boolean mIsShowConvFromSysItem = false;

		public boolean mIsShowConvMailMemberItem = false;

		public boolean mIsShowSaveCloudDiskItem = false;

		public boolean mIsSupportSearch = true;

		/** 外部联系人的过滤类型 */
		public int mFilterTypeForOutFriend = 0;
		// 是否过滤内部成员
		public boolean mIsFilterInternalCustomer = false;

		public int outFriendType = 0;

		public String extraDataStr = "";

		public long extraDataLong1 = 0;

		public long extraDataLong2 = 0;

		public boolean isSupportChooseGroupMember = false;

		public boolean isOnlyMultiConv = false;

		public boolean isOutCanSortByCrop = true;

		public boolean isFromMeeting = false;

		public boolean mIsDisableGroupConvSelectWechatUser = false;

		/**
		 * Writes every setting as an extra on the given intent and returns that same intent, so
		 * both arguments must be non-null. The reading side matches each key string and value type
		 * exactly. A renamed key, including the upper-case ones, or a changed type (long, float,
		 * int or boolean) silently gives the reader its own default.
		 */
		public static Intent putIntent(Intent intent, CommonSelectParams params) {
			intent.putExtra("SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL", params.isAllowAtAll);
			intent.putExtra("extra_key_show_multi_select_banner", params.mShowMultiSelectBanner);
			intent.putExtra("extra_key_select_title", params.title);
			intent.putExtra("extra_key_select_tips_title", params.tipTitle);
			intent.putExtra("extra_key_select_tips", params.tip);
			intent.putExtra("extra_key_select_confirm_type", params.confirmType);
			intent.putExtra("select_extra_key_confirm_btn_text_normal", params.confirmBtnTextNormal);
			intent.putExtra("select_extra_key_confirm_btn_text_with_count", params.confirmBtnTextWithCount);
			intent.putExtra("popupAnimation", params.isShowPopupAnim);
			intent.putExtra("extra_key_multi_select", params.mMultiSelect);
			intent.putExtra("extra_key_select_sense", params.mSelectSence);
			intent.putExtra("extra_key_select_from", params.mSelectFrom);
			intent.putExtra("extra_key_report_sense", params.mReportSence);
			intent.putExtra("extra_key_select_conver_id", params.mConvId);
			intent.putExtra("select_extra_key_local_interior", params.localInterior);
			// Extras behind a null, empty or zero check are left out altogether, so the reader
			// applies its default rather than the value held here.
			if (params.mItemFilterType != 0) {
				intent.putExtra("extra_key_item_filter_type", params.mItemFilterType);
			}
			// This and the view-state fields hold enum ordinals. Reordering the constants in
			// SelectFactoryConstant changes what every stored int means.
			intent.putExtra("select_extra_key_index_page_data_source_type", params.indexPageDataSourceType);
			intent.putExtra("select_extra_key_max_select_count", params.mMaxSelectCount);
			intent.putExtra("select_extra_key_max_contains_fixed_id", params.mMaxIsCotainsFixedIds);
			// An empty limit text is treated like null and not written.
			if (!StringUtil.isNullOrEmpty(params.mMaxSelectExceedLimitText)) {
				intent.putExtra("select_extra_key_max_select_exceed_limit_text", params.mMaxSelectExceedLimitText);
			}
			if (params.selectedContacts != null) {
				intent.putExtra("extra_key_select_init_data", params.selectedContacts);
			}
			if (params.mSelectFixedItemIds != null) {
				intent.putExtra("select_extra_key_fixed_item_ids", params.mSelectFixedItemIds);
			}
			intent.putExtra("select_extra_key_fixed_item_by_invite_id", params.mSelectFixByInviteId);
			if (params.mSelectFixedItemDeptIds != null) {
				intent.putExtra("select_extra_key_fixed_dept_ids", params.mSelectFixedItemDeptIds);
			}
			if (!StringUtil.isNullOrEmpty(params.mWarningRemoveFixedText)) {
				intent.putExtra("select_extra_key_warning_remove_fixed_item", params.mWarningRemoveFixedText);
			}
			if (params.mDisalbeItemIds != null) {
				intent.putExtra("select_extra_key_disabled_item_ids", params.mDisalbeItemIds);
			}
			intent.putExtra("select_extra_key_need_resort_by_az", params.isNeedResortByAz);
			intent.putExtra("select_extra_key_az_index_visible_limit", params.azIndexVisibleLimit);
			intent.putExtra("select_extra_key_bottom_action_bar_state", params.bottomActionBarViewState);
			intent.putExtra("select_extra_key_bottom_multi_select_title_state", params.bottomMultiSelectTitleState);
			// Stored as a float, so the reader has to fetch it with the float getter.
			intent.putExtra("select_extra_key_redenvlop_single_value", params.redEnvlopeSigleValue);
			intent.putExtra("select_extra_key_multi_select_view_state", params.multiSelectViewState);
			// isConfirmBtnAlwaysEnabled is stored under this key, and readers look it up by this
			// name.
			intent.putExtra("select_extra_key_is_for_attendance", params.isConfirmBtnAlwaysEnabled);
			intent.putExtra("select_extra_key_is_multi_select_view_show_bottom", params.isMultiSelectViewShowBottom);
			intent.putExtra("select_extra_key_is_multi_select_view_show_bottom_notify_tips", params.isMultiSelectViewShowInviteNotify);
			intent.putExtra("select_extra_key_is_multi_select_view_icon_checked", params.isMultiSelectViewIconChecked);
			// The department does not travel in the intent. It is handed over through Department's
			// static cache, and this call runs on every putIntent, a null department included,
			// replacing whatever an earlier call stored.
			Department.setCacheDepartment(params.department);
			if (params.savedData != null) {
				intent.putExtra("select_extra_key_key_saved_data", params.savedData);
			}

			if (params.intentCallback != null) {
				// The callback object itself is not stored. IntentFactory.build turns it into what
				// goes into the extra.
				intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(params.intentCallback));
			}
			if (params.initSelected != null) {
				intent.putExtra("select_extra_key_select_init_ids", params.initSelected);
			}
			if (params.initSelectedDepartmentIds != null) {
				intent.putExtra("select_extra_key_select_init_dept_ids", params.initSelectedDepartmentIds);
			}
			if (params.initSelectedConvIds != null) {
				intent.putExtra("select_extra_key_select_init_conv_ids", params.initSelectedConvIds);
			}
			intent.putExtra("select_extra_key_is_select_department_children", params.isSelectDepartmentChildren);
			intent.putExtra("select_extra_key_is_need_out_friend_folder", params.isNeedOutFriendFolder);
			intent.putExtra("select_extra_key_show_invite_wechat", params.isNeedWechatConvInviteItem);
			intent.putExtra("select_extra_key_is_show_framework_folder", params.isShowFrameworkFolder);
			intent.putExtra("select_extra_key_is_show_circle_corp_folder", params.isShowCircleCorpFolder);
			intent.putExtra("select_extra_key_is_show_workmate_folder", params.isShowWorkmateFolder);
			intent.putExtra("select_extra_key_is_show_important_contact_folder", params.isShowImportantContactFolder);
			intent.putExtra("select_extra_key_is_show_star_contact_folder", params.isShowStarContactFolder);
			intent.putExtra("select_extra_key_is_show_cloud_disk_folder", params.isShowCloudDiskFolder);
			intent.putExtra("select_extra_key_is_show_vip_folder", params.isShowVipHeaderFolder);
			intent.putExtra("select_extra_key_is_show_group_conv_folder", params.isShowGroupConvFolder);

			intent.putExtra("SELECT_EXTRA_KEY_isSupportChooseGroupMember", params.isSupportChooseGroupMember);

			intent.putExtra("select_extra_key_is_out_group_conv_item_enabled", params.isOutGroupConvEnabled);

			intent.putExtra("select_extra_key_is_show_wechat_friend_folder", params.isShowWechatFriendFolder);
			intent.putExtra("select_extra_key_is_department_can_be_selected", params.isDepartmentCanBeSelected);

			intent.putExtra("select_extra_key_is_need_load_framework_auto", params.isNeedLoadFrameworkAuto);
			intent.putExtra("select_extra_key_load_department_auto_skip_root", params.loadDepartmentAutoSkipRoot);
			intent.putExtra("select_extra_key_is_show_all_select_btn", params.isShowAllSelectBtn);
			intent.putExtra("select_extra_key_is_show_all_select_btn_force", params.mForceShowAllSelect);
			intent.putExtra("select_extra_key_search_data_model", params.searchDataModel);
			intent.putExtra("select_extra_key_show_conv_folder", params.mIsShowConversationFolder);

			if (params.initContacts != null) {
				intent.putExtra("select_extra_key_users_init", params.initContacts);
			}
			if (!StringUtil.isNullOrEmpty(params.mIndexDataTitleCustomed)) {
				intent.putExtra("select_extra_key_index_title", params.mIndexDataTitleCustomed);
			}

			intent.putExtra("select_extra_key_is_show_todo_add", params.mIsShowTodoAdd);

			intent.putExtra("select_extra_key_is_show_share_to_bbs", params.mIsShowShareToBBS);

			intent.putExtra("select_extra_key_is_show_create_new_conversation_item", params.mIsShowNewConversationItem);

			intent.putExtra("select_extra_key_is_show_create_conversation_from_system_item", params.mIsShowConvFromSysItem);

			intent.putExtra("select_extra_key_is_show_create_conversation_from_mail_member_item", params.mIsShowConvMailMemberItem);

			intent.putExtra("select_extra_key_is_show_save_to_cloud_disk_item", params.mIsShowSaveCloudDiskItem);

			intent.putExtra("select_extra_key_is_support_search", params.mIsSupportSearch);

			intent.putExtra("select_extra_key_is_filter_wechat_user", params.mIsFilterWechatUser);

			intent.putExtra("select_extra_key_filter_type_for_out_friends", params.mFilterTypeForOutFriend);

			intent.putExtra("select_extra_key_is_filter_internal_customer", params.mIsFilterInternalCustomer);

			intent.putExtra("select_extra_key_out_friend_type", params.outFriendType);

			intent.putExtra("select_extra_key_is_only_multi_conv", params.isOnlyMultiConv);

			intent.putExtra("extra_key_extra_data_str", params.extraDataStr);
			intent.putExtra("extra_key_extra_data_long1", params.extraDataLong1);
			intent.putExtra("extra_key_extra_data_long2", params.extraDataLong2);

			intent.putExtra("select_extra_key_is_out_can_sort_by_crop", params.isOutCanSortByCrop);

			intent.putExtra("select_extra_key_need_user_filter", params.mIsNeedUserFilter);

			if (params.mShowFixedIconResId != 0) {
				intent.putExtra("show_fixed_icon_res_id", params.mShowFixedIconResId);
			}

			intent.putExtra("select_extra_key_empty_drawable_res", params.mEmptyDrawableRes);
			intent.putExtra("select_extra_key_empty_desc_text", params.mEmptyDescText);

			// These String fields have no initializer and are written unconditionally, so the
			// reader gets a null extra unless the caller set them.
			intent.putExtra("select_extra_key_forward_wxa_title", params.mWxaTitle);
			intent.putExtra("select_extra_key_forward_wxa_thumb_url", params.mWxaThumbUrl);
			intent.putExtra("select_extra_key_forward_wxa_thumb_file_id", params.mWxaThumbFileId);
			intent.putExtra("select_extra_key_forward_wxa_thumb_size", params.mWxaThumbSize);
			intent.putExtra("select_extra_key_forward_wxa_thumb_aes_key", params.mWxaThumbAesKey);
			intent.putExtra("select_extra_key_forward_is_wxa", params.mIsWxa);

			intent.putExtra("SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation", params.isMutliSelectWhenCreateNewConversation);

			intent.putExtra("select_extra_key_is_merge_forward", params.mIsMergeForward);
			intent.putExtra("select_extra_key_is_show_inner_service", params.mIsShowInnerServiceFolder);
			intent.putExtra("slect_extra_key_is_show_group_send_persenal", params.mIsShowGroupSendPersonal);
			intent.putExtra("select_extra_key_forward_is_doc_discuss", params.mIsDocDiscuss);
			intent.putExtra("select_extra_key_forward_doc_discuss_content", params.mDocDiscussContent);
			intent.putExtra("select_extra_key_forward_doc_discuss_title", params.mDocDiscussTitle);
			intent.putExtra("select_extra_key_min_selected_count", params.mMinSelectCount);

			intent.putExtra("select_extra_key_min_selected_count_when_create_new_conv", params.mMinSelectCountWhenCreateNewConversation);
			intent.putExtra("select_extra_key_fix_me_when_create_new_conv", params.mFixMeWhenCreateNewConversation);

			intent.putExtra("select_extra_key_need_convert_to_cloud", params.mNeedConvertToCloud);

			intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", params.forceHideGroupConversationFolder);

			intent.putExtra("select_extra_key_id_from_meeting", params.isFromMeeting);

			intent.putExtra("select_extra_key_is_disable_group_conv_select_wechat_user", params.mIsDisableGroupConvSelectWechatUser);

			intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", params.mShowTipsForwardToExternalFolder);

			intent.putExtra("select_extra_key_show_tips_external_forward_to_inner_folder", params.mShowTipsExternalForwardToInnerFolder);
			return intent;
		}

		@Override
		public String toString() {
			// Only the scene, source, multi-select flag and conversation id are printed, for
			// logging. Two params that differ only elsewhere print the same.
			return "parmas{" + "sence = " + mSelectSence + " from = " + mSelectFrom + " multiSelect= " + mMultiSelect + " mConvId = " + mConvId + "}";
		}

		@Override
		public CommonSelectParams clone() {
			try {
				return (CommonSelectParams) super.clone();
			} catch (CloneNotSupportedException e) {
				WwLog.log(4, "CommonSelectFragment", "clone", e);
				return new CommonSelectParams();
			}
		}
	}

	/**
	 * A result is matched to its request by value alone, so keep these codes distinct from any
	 * other request code checked in the same result handler.
	 */
	public interface RequestCode {
		/** 上传到云盘 */
		public final static int REQUEST_CODE_UPLOAD_TO_CLOUD_DISK = 100;

		/** 外部群预览 */
		public final static int CREATE_EXTERNAL_GROUP_PREVIEW = 13467;
	}

	public static class MsgCode {
		// 更新选中的字母
		public final static int MSG_UPDATE_SELECT_LETTER = 100;
	}

}
