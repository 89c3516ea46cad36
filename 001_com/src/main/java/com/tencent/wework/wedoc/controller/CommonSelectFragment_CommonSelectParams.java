/*
 * Carries the settings of a selection screen for contacts, departments and conversations from a
 * caller to that screen through an Android Intent. The caller fills a params instance and calls
 * putIntent, which copies the fields into extras under fixed string keys. The receiving side
 * creates an instance and calls parseFromIntent, which reads the same keys back into the fields.
 * One value bypasses the extras: putIntent stores mInitDepartment in Department's static cache and
 * parseFromIntent takes it from there, so the two calls must run in that order, in the same
 * process. The nested CommonMediaParam and UserFilter are Parcelable values that ride along as
 * extras.
 */
package com.tencent.wework.wedoc.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

/**
 * A plain mutable holder in which every setting is a public field with a default. The two static
 * methods share only the string literals used as keys, so a key renamed in one method has to be
 * renamed in the other, or the value silently falls back to the reader's default.
 */
public class CommonSelectFragment_CommonSelectParams {

    /**
     * putIntent writes this under the select-sense key, but parseFromIntent does not read that
     * key, so the receiving instance keeps its own value, 100 unless set otherwise.
     */
    public int mSelectSence = 100;

    public int mReportSence = 0;

    public boolean isCheckUserActivitedAndRealname = false;

    /**
     * These are the three states of isSelectDepartmentChildren, whose field default is NotSet (0).
     * Neither putIntent nor parseFromIntent carries that field, so it must be set directly on the
     * instance that uses it.
     */
    public static final int IsSelectDepartmentChildren_NotSet = 0;
    public static final int IsSelectDepartmentChildren_True = 1;
    public static final int IsSelectDepartmentChildren_False = 2;

    public int isSelectDepartmentChildren = 0;

    public boolean mShowMultiSelectBanner = true;
    public boolean mMultiSelect = true;
    public String mSelectTitle = null;
    /**
     * This is resolved through WwUtil.getString each time an instance is constructed. putIntent
     * sends it under the select-title key, but parseFromIntent stores that key into mSelectTitle,
     * so on the receiving side this field keeps its constructed value.
     */
    public String title = WwUtil.getString(R.string.contact_select);
    public String tipTitle = "";
    public String tip = "";
    public int confirmType = -1;
    public int confirmBtnTextNormal = R.string.common_ok;
    public int confirmBtnTextWithCount = R.string.common_ok_count;
    public boolean isShowPopupAnim = true;

    /**
     * -1 is used both as this field's default and as the value parseFromIntent assigns when the
     * conversation-id extra is missing.
     */
    public long mConvId = -1;
    public boolean mIsAtPerson = false;

    public int mItemFilterType = 0;

    public boolean mInterruptMultiPstn = false;

    /**
     * This is sent only when non-null. parseFromIntent reads it without a presence check, so a
     * missing key makes it null even if the receiving instance had preset ids.
     */
    public long[] mDisalbeItemIds;

    public boolean mSelectFixByInviteId = false;
    /**
     * Both fixed-id arrays are read back only when their key is present, so ids preset on the
     * receiving instance survive when the sender omitted them. putIntent writes
     * mSelectFixedItemIds even when it is null; the key then exists with a null value, hasExtra is
     * true, and the receiver's array is replaced by null.
     */
    public long[] mSelectFixedItemIds;
    public long[] mSelectFixedItemDeptIds;

    /**
     * This is not sent as an extra. putIntent parks it in Department's static cache and
     * parseFromIntent fetches it from there, so a second putIntent call before the receiver parses
     * replaces the department that will be read.
     */
    public Department mInitDepartment = null;

    /**
     * -1 is the default limit, and parseFromIntent keeps the receiver's current value when the key
     * is missing. mMaxIsCotainsFixedIds travels alongside it, and the parser resets that flag to
     * true when its key is absent.
     */
    public int mMaxSelectCount = -1;
    public int mMinSelectCount = 1;
    /**
     * putIntent skips both texts when they are null or empty, and getStringExtra returns null for
     * a missing key. An empty string set here therefore arrives as null on the receiving side, not
     * as "".
     */
    public String mMaxSelectExceedLimitText = "";
    public String mWarningRemoveFixedText = "";
    public boolean mMaxIsCotainsFixedIds = true;

    public boolean isNeedResortByAz = false;
    public int azIndexVisibleLimit = 0;
    public boolean isOnlyMultiConv = false;
    public boolean isOutCanSortByCrop = true;

    /**
     * putIntent wraps this callback with IntentFactory.build, and parseFromIntent recovers it
     * under the same key with PendingMethod.obtainPendingCallback. When it is null, nothing is put
     * under that key.
     */
    public IIntentCallback intentCallback = null;

    /**
     * This stores an ordinal of SelectFactoryConstant.IndexDataType rather than the enum itself,
     * so reordering that enum changes the meaning of values already put into intents.
     */
    public int indexPageDataSourceType = SelectFactoryConstant.IndexDataType.Normal.ordinal();

    public boolean isShowFrameworkFolder = false;
    public boolean isShowWorkmateFolder = false;
    public boolean isShowImportantContactFolder = false;
    public boolean isShowStarContactFolder = true;
    public boolean mShowInviteMemberFromWx = false;
    public boolean isNeedOutFriendFolder = false;
    public boolean isShowCloudDiskFolder = false;
    public boolean isShowFrequentHeaderTitle = false;
    public boolean isShowVipHeaderFolder = false;
    public boolean isShowCircleCorpFolder = false;
    public boolean isFilterCircleCorpGroup = false;
    public boolean isShowWechatFriendFolder = false;
    public boolean isShowGroupConvFolder = false;
    public boolean isShowUpgradeWxRoomFolder = false;
    public boolean isAddStarContact = false;
    public boolean isFilterRedList = true;
    public boolean isDepartmentCanBeSelected = false;
    public boolean isSupportContactSearch = false;
    public boolean isConfirmBtnAlwaysEnabled = false;// 考勤相关模块, 确认按钮状态一直都是可以点击的

    public boolean isMultiSelectViewShowBottom = false;
    public boolean isMultiSelectViewIconChecked = false;
    public boolean isMultiSelectViewShowInviteNotify = true;
    /**
     * These three states hold ordinals of SelectFactoryConstant.MultiSelectViewState, sent as
     * plain ints. The multi-select view starts Invisible and both bottom bars start AlwaysGone,
     * and the parser keeps these values when the keys are absent.
     */
    public int multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal();
    public int bottomActionBarViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();
    public int bottomMultiSelectTitleState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();
    /**
     * This is carried as a float extra and read back with getFloatExtra, using the current value,
     * 0.0f unless changed, when the key is missing.
     */
    public float redEnvlopeSigleValue = 0.0f;

    /**
     * parseFromIntent can set this only when loadDepartmentAutoSkipRoot is true. putIntent has no
     * entry for it, so it reaches the receiver only when a caller puts the key itself.
     */
    public boolean isShowRootWhenEmpty = false;
    public boolean loadDepartmentAutoSkipRoot = true;
    public boolean isNeedLoadFrameworkAuto = true;
    @Deprecated
    public boolean isSelfFixedSelect = false;
    public boolean isShowAllSelectBtn = false;
    public boolean mForceShowAllSelect = false;
    public boolean isShowMeetingTips = false;
    /**
     * When their keys are missing, parseFromIntent sets forwardType to 0 and forwardOpType to -1,
     * overriding any preset value. Note that -1 differs from the field default of 0. Only
     * forwardOpType is written by putIntent.
     */
    public int forwardType = 0;
    public int forwardOpType = 0;
    public boolean forwardOpHidden = false;
    /**
     * The parser uses true as the default for forwardOpCanChange, while the field starts false. A
     * fresh instance parsed from an intent without this key therefore ends with true.
     */
    public boolean forwardOpCanChange = false;
    public boolean isSupportChooseGroupMember = false;
    public boolean isFilterExternalGroup = true;
    /**
     * This Bundle is sent only when non-null, and parseFromIntent does not read it back.
     */
    public Bundle savedData = null;
    /**
     * putIntent writes initSelected even when it is null, but the department and conversation
     * arrays only when they are non-null. All three are read with getLongArrayExtra, so any
     * missing key gives null.
     */
    public long[] initSelected = null;
    public long[] initSelectedDepartmentIds = null;
    public long[] initSelectedConvIds = null;

    public boolean isNeedWechatConvInviteItem = false;
    public int searchDataModel = 104;

    public boolean mIsShowConversationFolder = false;
    public String mIndexDataTitleCustomed = "";
    public boolean mIsShowTodoAdd = false;
    public boolean mIsShowShareToBBS = false;
    public boolean mIsShowNewConversationItem = false;
    public boolean mIsShowConvFromSysItem = false;
    public boolean mIsShowConvMailMemberItem = false;
    public boolean mIsShowSaveCloudDiskItem = false;
    public boolean mIsSupportSearch = true;
    public boolean mIsFilterWechatUser = true;
    public int mFilterTypeForOutFriend = 0;
    public boolean mIsFilterInternalCustomer = false;
    public boolean mIsShowGroupSendPersonal = false;
    public int outFriendType = 0;
    public boolean isShowStrangerUserInMultiSelectView = false;
    public boolean isGroupMemberIndexPageShownMultiSelectView = true;
    /**
     * This is put as a Parcelable extra only when non-null and is rebuilt with getParcelableExtra,
     * so a concrete UserFilter must be fully Parcelable. mIsNeedUserFilter travels under its own
     * key, and the parser defaults it to false.
     */
    public UserFilter mUserFilter = null;
    public boolean mIsNeedUserFilter = false;
    /**
     * These three are generic slots copied through unchanged. On the receiving side the string
     * becomes null when its key is missing, and the longs become 0.
     */
    public String extraDataStr = "";
    public long extraDataLong1 = 0;
    public long extraDataLong2 = 0;
    /**
     * This is sent only when non-zero, so zero never appears in the intent. The parser keeps the
     * receiver's value when the key is missing.
     */
    public int mShowFixedIconResId = 0;

    public int mEmptyDrawableRes = 0;
    public String mEmptyDescText = "";


    /**
     * These are forwarded as plain extras. When their keys are missing, the parser sets the
     * strings to null, the size to 0 and mIsWxa to false.
     */
    public String mWxaTitle;
    public String mWxaThumbUrl;
    public String mWxaThumbFileId;
    public int mWxaThumbSize;
    public String mWxaThumbAesKey;
    public boolean mIsWxa;
    public boolean mIsShowInnerServiceFolder = false;
    public boolean isOutGroupConvEnabled = true;

    /**
     * The key for this flag begins with an upper-case prefix. Intent keys are case-sensitive, so
     * both methods must use exactly the same spelling.
     */
    public boolean isMutliSelectWhenCreateNewConversation = true;
    public int mMinSelectCountWhenCreateNewConversation = 1;
    public boolean mFixMeWhenCreateNewConversation = false;// 创建新的群聊时, 强制把自己勾上
    public boolean isAllowAtAll = false;

    public boolean isRootSelectActivity = false;

    public boolean mIsDisableGroupConvSelectWechatUser = false;
    public boolean isWechatFriendV30 = false;
    public boolean mIsDisableGroupConvSelectNotAddedUser = false;

    public boolean mIsMergeForward;
    public boolean mIsDocDiscuss;
    public String mDocDiscussContent;
    public String mDocDiscussTitle;

    /**
     * This is written as a Parcelable extra under the media-param key, even when null.
     * parseFromIntent does not read that key, so a receiver must fetch it from the intent itself.
     */
    public CommonMediaParam mMediaParam;

    /**
     * This field is private, so outside this class it is set only by parseFromIntent. putIntent
     * forwards whatever value it holds, which is null by default.
     */
    private SelectFactoryConstant.ForwardParam forwardParam = null;

    @Override
    public String toString() {
        // Reports only the scene, the multi-select flag and the conversation id. All other fields
        // are omitted.
        return "parmas{sence = " + mSelectSence + " multiSelect= " + mMultiSelect + " mConvId = " + mConvId + "}";
    }

    /**
     * Copies the fields into extras on the given intent and returns that same intent. Most values
     * are written unconditionally. Several arrays, optional strings and objects are guarded, so a
     * null, empty or zero value leaves the key absent and the parser falls back to its own
     * default. The method also has a side effect outside the intent: it writes mInitDepartment
     * into Department's static cache.
     */
    public static Intent putIntent(Intent intent, CommonSelectFragment_CommonSelectParams params) {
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
        intent.putExtra("extra_key_report_sense", params.mReportSence);
        intent.putExtra("extra_key_select_conver_id", params.mConvId);
        intent.putExtra("select_extra_key_is_at_person", params.mIsAtPerson);
        // 0 is skipped so the key stays absent. parseFromIntent does not read this key.
        if (params.mItemFilterType != 0) {
            intent.putExtra("extra_key_item_filter_type", params.mItemFilterType);
        }

        intent.putExtra("select_extra_key_index_page_data_source_type", params.indexPageDataSourceType);

        intent.putExtra("select_extra_key_max_select_count", params.mMaxSelectCount);
        intent.putExtra("select_extra_key_max_contains_fixed_id", params.mMaxIsCotainsFixedIds);

        if (!StringUtil.isNullOrEmpty(params.mMaxSelectExceedLimitText)) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text", params.mMaxSelectExceedLimitText);
        }
        // Unlike the department ids below, this array has no null guard; the effect on the
        // receiver is described at the field.
        intent.putExtra("select_extra_key_fixed_item_ids",
                params.mSelectFixedItemIds);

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
        intent.putExtra("select_extra_key_redenvlop_single_value", params.redEnvlopeSigleValue);
        intent.putExtra("select_extra_key_multi_select_view_state", params.multiSelectViewState);

        // 考勤打卡项目, 通用选人确认按钮是支持一直可点击的;
        intent.putExtra("select_extra_key_is_for_attendance", params.isConfirmBtnAlwaysEnabled);

        // 多选条一些新的显示逻辑
        intent.putExtra("select_extra_key_is_multi_select_view_show_bottom", params.isMultiSelectViewShowBottom);
        intent.putExtra("select_extra_key_is_multi_select_view_show_bottom_notify_tips", params.isMultiSelectViewShowInviteNotify);
        intent.putExtra("select_extra_key_is_multi_select_view_icon_checked", params.isMultiSelectViewIconChecked);

        // The department travels through a static cache instead of an extra, and a null
        // mInitDepartment is handed to the cache as well. parseFromIntent must run after this call
        // for the receiver to see the value.
        Department.setCacheDepartment(params.mInitDepartment);
        if (params.savedData != null)
            intent.putExtra("select_extra_key_key_saved_data", params.savedData);

        intent.putExtra("select_extra_key_forward_op_type", params.forwardOpType);

        // The raw callback is not put into the intent; IntentFactory.build produces the value that
        // is stored instead.
        if (params.intentCallback != null)
            intent.putExtra("select_extra_key_on_select_result",
                    IntentFactory.build(params.intentCallback));

        intent.putExtra("select_extra_key_select_init_ids", params.initSelected);

        intent.putExtra("select_extra_forward_op_can_change", params.forwardOpCanChange);
        intent.putExtra("select_extra_key_forward_op_hidden", params.forwardOpHidden);

        if (params.initSelectedDepartmentIds != null)
            intent.putExtra("select_extra_key_select_init_dept_ids", params.initSelectedDepartmentIds);

        if (params.initSelectedConvIds != null) {
            intent.putExtra("select_extra_key_select_init_conv_ids", params.initSelectedConvIds);
        }

        // This value, isNeedOutFriendFolder and the invite-wechat flag are all read back by the
        // parser. The invite-wechat key lands in mShowInviteMemberFromWx, not in
        // isNeedWechatConvInviteItem.
        intent.putExtra("select_extra_key_is_check_activited_and_realname", params.isCheckUserActivitedAndRealname);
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
        intent.putExtra("select_extra_key_is_show_upgrade_wx_room_folder", params.isShowUpgradeWxRoomFolder);

        intent.putExtra("select_extra_key_is_add_star_contact", params.isAddStarContact);
        intent.putExtra("select_extra_key_is_support_choosegroupmember", params.isSupportChooseGroupMember);
        intent.putExtra("select_extra_key_is_filter_external_group", params.isFilterExternalGroup);
        intent.putExtra("select_extra_key_is_out_group_conv_item_enabled", params.isOutGroupConvEnabled);
        intent.putExtra("select_extra_key_is_show_wechat_friend_folder", params.isShowWechatFriendFolder);

        intent.putExtra("select_extra_key_is_filter_circle_corp_group", params.isFilterCircleCorpGroup);
        intent.putExtra("select_extra_key_is_filter_red_list", params.isFilterRedList);
        intent.putExtra("select_extra_key_is_department_can_be_selected", params.isDepartmentCanBeSelected);
        // This key, the upper-case key further down and the key starting with "slect_" are matched
        // character for character by parseFromIntent. Changing the spelling in only one place
        // breaks that match.
        intent.putExtra("select_extra_key_is_upport_contact_search", params.isSupportContactSearch);
        intent.putExtra("select_extra_key_is_self_fixed_select", params.isSelfFixedSelect);
        intent.putExtra("select_extra_key_is_need_load_framework_auto", params.isNeedLoadFrameworkAuto);
        intent.putExtra("select_extra_key_load_department_auto_skip_root", params.loadDepartmentAutoSkipRoot);
        intent.putExtra("select_extra_key_is_show_all_select_btn", params.isShowAllSelectBtn);
        intent.putExtra("select_extra_key_is_show_all_select_btn_force", params.mForceShowAllSelect);

        // searchDataModel defaults to 104, and the parser keeps the receiver's value when this key
        // is missing.
        intent.putExtra("select_extra_key_search_data_model", params.searchDataModel);

        intent.putExtra("select_extra_key_show_conv_folder", params.mIsShowConversationFolder);
        if (!StringUtil.isNullOrEmpty(params.mIndexDataTitleCustomed))
            intent.putExtra("select_extra_key_index_title", params.mIndexDataTitleCustomed);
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
        // mMediaParam is a CommonMediaParam, which is Parcelable, so the intent carries it as a
        // Parcelable extra.
        intent.putExtra("select_extra_key_media_param", params.mMediaParam);

        intent.putExtra("extra_key_extra_data_str", params.extraDataStr);
        intent.putExtra("extra_key_extra_data_long1", params.extraDataLong1);
        intent.putExtra("extra_key_extra_data_long2", params.extraDataLong2);
        intent.putExtra("select_extra_key_is_out_can_sort_by_crop", params.isOutCanSortByCrop);

        intent.putExtra("select_extra_key_need_user_filter", params.mIsNeedUserFilter);

        if (params.mUserFilter != null) {
            intent.putExtra("select_extra_key_user_filter", params.mUserFilter);
        }

        if (params.mShowFixedIconResId != 0) {
            intent.putExtra("show_fixed_icon_res_id", params.mShowFixedIconResId);
        }

        intent.putExtra("select_extra_key_empty_drawable_res", params.mEmptyDrawableRes);
        // An empty or null description is still written here, but a null one reads back as null
        // because getStringExtra has no default.
        intent.putExtra("select_extra_key_empty_desc_text", params.mEmptyDescText);

        intent.putExtra("select_extra_key_forward_wxa_title", params.mWxaTitle);
        intent.putExtra("select_extra_key_forward_wxa_thumb_url", params.mWxaThumbUrl);
        intent.putExtra("select_extra_key_forward_wxa_thumb_file_id", params.mWxaThumbFileId);
        intent.putExtra("select_extra_key_forward_wxa_thumb_size", params.mWxaThumbSize);
        intent.putExtra("select_extra_key_forward_wxa_thumb_aes_key", params.mWxaThumbAesKey);
        intent.putExtra("select_extra_key_forward_is_wxa", params.mIsWxa);

        // The key is written with an upper-case prefix and mixed case; parseFromIntent uses the
        // identical literal.
        intent.putExtra("SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation", params.isMutliSelectWhenCreateNewConversation);

        intent.putExtra("select_extra_key_is_merge_forward", params.mIsMergeForward);

        intent.putExtra("select_extra_key_is_show_inner_service", params.mIsShowInnerServiceFolder);
        intent.putExtra("slect_extra_key_is_show_group_send_persenal", params.mIsShowGroupSendPersonal);
        intent.putExtra("select_extra_key_forward_is_doc_discuss", params.mIsDocDiscuss);
        intent.putExtra("select_extra_key_forward_doc_discuss_content", params.mDocDiscussContent);
        intent.putExtra("select_extra_key_forward_doc_discuss_title", params.mDocDiscussTitle);

        // Both minimum counts are read back using the receiver's current values as defaults, 1 and
        // 1 unless changed.
        intent.putExtra("select_extra_key_min_selected_count", params.mMinSelectCount);
        intent.putExtra("select_extra_key_min_selected_count_when_create_new_conv", params.mMinSelectCountWhenCreateNewConversation);
        intent.putExtra("select_extra_key_fix_me_when_create_new_conv", params.mFixMeWhenCreateNewConversation);
        intent.putExtra("select_extra_key_is_disable_group_conv_select_wechat_user", params.mIsDisableGroupConvSelectWechatUser);
        intent.putExtra("select_extra_key_is_wechat_friends_v30", params.isWechatFriendV30);
        intent.putExtra("select_extra_key_is_disable_group_conv_select_not_added_user", params.mIsDisableGroupConvSelectNotAddedUser);
        intent.putExtra("select_extra_key_is_show_stranger_user_in_multi_selectview", params.isShowStrangerUserInMultiSelectView);
        intent.putExtra("select_extra_key_is_group_member_index_page_shown_multi_selectview", params.isGroupMemberIndexPageShownMultiSelectView);


        // The private forwardParam goes last as a Parcelable extra and may be null.
        intent.putExtra("select_extra_key_forward_param", params.forwardParam);

        return intent;
    }

    /**
     * 从给定的intent中解析参数, 设置到CommonSelectParams实例;
     */
    public static void parseFromIntent(CommonSelectFragment_CommonSelectParams params, Intent intent) {
        // Every field handled below is overwritten. For most fields the getter's default is the
        // field's current value, so a preset survives a missing key. Where a literal such as
        // false, 0, -1 or true is passed instead, a missing key resets the field to that literal.
        // Strings read with getStringExtra become null when absent.
        params.isCheckUserActivitedAndRealname = intent.getBooleanExtra("select_extra_key_is_check_activited_and_realname", false);
        params.mReportSence = intent.getIntExtra("extra_key_report_sense", 0);
        // Compare the next line: mShowMultiSelectBanner keeps its preset when its key is missing,
        // but mMultiSelect uses the literal true. A receiver that preset mMultiSelect to false
        // therefore gets true back when the key is absent.
        params.mShowMultiSelectBanner = intent.getBooleanExtra("extra_key_show_multi_select_banner", params.mShowMultiSelectBanner);
        params.mMultiSelect = intent.getBooleanExtra("extra_key_multi_select", true);
        // The title key written from the field title is stored into mSelectTitle, and it is null
        // when absent.
        params.mSelectTitle = intent.getStringExtra("extra_key_select_title");
        params.mConvId = intent.getLongExtra("extra_key_select_conver_id", -1);
        params.confirmBtnTextNormal = intent.getIntExtra("select_extra_key_confirm_btn_text_normal", params.confirmBtnTextNormal);
        params.confirmBtnTextWithCount = intent.getIntExtra("select_extra_key_confirm_btn_text_with_count", params.confirmBtnTextWithCount);
        // putIntent has no entry for this key, so the value comes only from callers that put the
        // key themselves; otherwise the current value is kept.
        params.mInterruptMultiPstn = intent.getBooleanExtra("select_extra_key_interrupt_multi_pstn", params.mInterruptMultiPstn);

        // The hasExtra guard keeps the receiver's own array when the sender did not include this
        // key.
        if (intent.hasExtra("select_extra_key_fixed_item_ids")) {
            params.mSelectFixedItemIds = intent.getLongArrayExtra("select_extra_key_fixed_item_ids");
        }

        params.mSelectFixByInviteId = intent.getBooleanExtra("select_extra_key_fixed_item_by_invite_id", params.mSelectFixByInviteId);

        // This has no default argument, so a missing key replaces the "" default with null.
        params.mWarningRemoveFixedText = intent.getStringExtra("select_extra_key_warning_remove_fixed_item");

        params.isNeedResortByAz = intent.getBooleanExtra("select_extra_key_need_resort_by_az", params.isNeedResortByAz);
        params.azIndexVisibleLimit = intent.getIntExtra("select_extra_key_az_index_visible_limit", params.azIndexVisibleLimit);

        params.indexPageDataSourceType = intent.getIntExtra("select_extra_key_index_page_data_source_type", params.indexPageDataSourceType);
        params.isShowCircleCorpFolder = intent.getBooleanExtra("select_extra_key_is_show_circle_corp_folder", params.isShowCircleCorpFolder);

        if (intent.hasExtra("select_extra_key_fixed_dept_ids")) {
            params.mSelectFixedItemDeptIds = intent.getLongArrayExtra("select_extra_key_fixed_dept_ids");
        }

        // This has no presence check, so a missing key clears any preset array to null.
        params.mDisalbeItemIds = intent.getLongArrayExtra("select_extra_key_disabled_item_ids");

        params.mMaxSelectCount = intent.getIntExtra("select_extra_key_max_select_count", params.mMaxSelectCount);
        params.mMaxSelectExceedLimitText = intent.getStringExtra("select_extra_key_max_select_exceed_limit_text");
        // The literal true means a missing key ignores the receiver's preset.
        params.mMaxIsCotainsFixedIds = intent.getBooleanExtra("select_extra_key_max_contains_fixed_id", true);

        // Reads whatever was last placed in Department's static cache, so a putIntent call made
        // for another screen in between changes what is read here.
        params.mInitDepartment = Department.getCacheDepartment();
        // This fills the private mMailMembers from the emails key, which putIntent never writes.
        // It is null when that key is absent.
        params.mMailMembers = intent.getStringArrayExtra("select_extra_key_emails");
        // The key read here is the one putIntent fills from isNeedWechatConvInviteItem, so the
        // value crosses between two differently named fields and defaults to false.
        params.mShowInviteMemberFromWx = intent.getBooleanExtra("select_extra_key_show_invite_wechat", false);
        params.isShowStrangerUserInMultiSelectView = intent.getBooleanExtra("select_extra_key_is_show_stranger_user_in_multi_selectview", params.isShowStrangerUserInMultiSelectView);

        // 默认选中的id
        params.initSelected = intent.getLongArrayExtra("select_extra_key_select_init_ids");

        // 默认选中的部门id
        params.initSelectedDepartmentIds = intent.getLongArrayExtra("select_extra_key_select_init_dept_ids");
        // 默认选中的群聊id
        params.initSelectedConvIds = intent.getLongArrayExtra("select_extra_key_select_init_conv_ids");

        params.isConfirmBtnAlwaysEnabled = intent.getBooleanExtra("select_extra_key_is_for_attendance", params.isConfirmBtnAlwaysEnabled);

        params.multiSelectViewState = intent.getIntExtra("select_extra_key_multi_select_view_state", params.multiSelectViewState);

        // 多选条一些新的显示逻辑
        params.isMultiSelectViewShowBottom = intent.getBooleanExtra("select_extra_key_is_multi_select_view_show_bottom", params.isMultiSelectViewShowBottom);
        params.isMultiSelectViewShowInviteNotify = intent.getBooleanExtra("select_extra_key_is_multi_select_view_show_bottom_notify_tips", params.isMultiSelectViewShowInviteNotify);
        params.isMultiSelectViewIconChecked = intent.getBooleanExtra("select_extra_key_is_multi_select_view_icon_checked", params.isMultiSelectViewIconChecked);

        // 底部操作条
        params.bottomActionBarViewState = intent.getIntExtra("select_extra_key_bottom_action_bar_state", params.bottomActionBarViewState);
        // 底部多选条新标题
        params.bottomMultiSelectTitleState = intent.getIntExtra("select_extra_key_bottom_multi_select_title_state", params.bottomMultiSelectTitleState);

        // 单人红包的单个金额设置
        params.redEnvlopeSigleValue = intent.getFloatExtra("select_extra_key_redenvlop_single_value", params.redEnvlopeSigleValue);

        // 是否需要自动加载组织架构;
        params.isNeedLoadFrameworkAuto = intent.getBooleanExtra("select_extra_key_is_need_load_framework_auto", params.isNeedLoadFrameworkAuto);

        // 自动加载部门时是否跳过根部门
        params.loadDepartmentAutoSkipRoot = intent.getBooleanExtra("select_extra_key_load_department_auto_skip_root", params.loadDepartmentAutoSkipRoot);
        // The && is evaluated first, so when loadDepartmentAutoSkipRoot is false the extra is
        // never read and this becomes false. For example, skip-root true with the key true gives
        // true, and skip-root false with the key true gives false.
        params.isShowRootWhenEmpty = params.loadDepartmentAutoSkipRoot && intent.getBooleanExtra("select_extra_key_is_show_root_when_empty", params.isShowRootWhenEmpty);

        // forwardType has no putIntent counterpart, so it is 0 unless a caller puts the key
        // directly.
        params.forwardType = intent.getIntExtra("select_extra_key_forward_type", 0);
        params.forwardOpType = intent.getIntExtra("select_extra_key_forward_op_type", -1);
        // A missing key gives true here, even though the field starts as false.
        params.forwardOpCanChange = intent.getBooleanExtra("select_extra_forward_op_can_change", true);
        params.forwardOpHidden = intent.getBooleanExtra("select_extra_key_forward_op_hidden", false);

        // 是否需要显示 外部联系人
        params.isNeedOutFriendFolder = intent.getBooleanExtra("select_extra_key_is_need_out_friend_folder", params.isNeedOutFriendFolder);
        // 星标联系人
        params.isShowStarContactFolder = intent.getBooleanExtra("select_extra_key_is_show_star_contact_folder", params.isShowStarContactFolder);
        params.isShowFrameworkFolder = intent.getBooleanExtra("select_extra_key_is_show_framework_folder", params.isShowFrameworkFolder);
        params.isShowGroupConvFolder = intent.getBooleanExtra("select_extra_key_is_show_group_conv_folder", params.isShowGroupConvFolder);
        // 支持升级微信群
        params.isShowUpgradeWxRoomFolder = intent.getBooleanExtra("select_extra_key_is_show_upgrade_wx_room_folder", params.isShowUpgradeWxRoomFolder);
        // 添加为星标联系人
        params.isAddStarContact = intent.getBooleanExtra("select_extra_key_is_add_star_contact", params.isAddStarContact);
        // 选择群聊成员
        params.isSupportChooseGroupMember = intent.getBooleanExtra("select_extra_key_is_support_choosegroupmember", params.isSupportChooseGroupMember);
        // 过滤掉外部群
        params.isFilterExternalGroup = intent.getBooleanExtra("select_extra_key_is_filter_external_group", params.isFilterExternalGroup);
        params.isFilterCircleCorpGroup = intent.getBooleanExtra("select_extra_key_is_filter_circle_corp_group", params.isFilterCircleCorpGroup);

        // 是否过滤红名单
        params.isFilterRedList = intent.getBooleanExtra("select_extra_key_is_filter_red_list", params.isFilterRedList);
        // 外部群是否可选
        params.isOutGroupConvEnabled = intent.getBooleanExtra("select_extra_key_is_out_group_conv_item_enabled", params.isOutGroupConvEnabled);

        // 是否需要显示同事
        params.isShowWorkmateFolder = intent.getBooleanExtra("select_extra_key_is_show_workmate_folder", params.isShowWorkmateFolder);
        // 是否需要显示微盘
        params.isShowCloudDiskFolder = intent.getBooleanExtra("select_extra_key_is_show_cloud_disk_folder", params.isShowCloudDiskFolder);
        params.isShowImportantContactFolder = intent.getBooleanExtra("select_extra_key_is_show_important_contact_folder", params.isShowImportantContactFolder);
        // putIntent does not write this key or the meeting-tips key below, so these values arrive
        // only when callers put them; otherwise the presets are kept.
        params.isShowFrequentHeaderTitle = intent.getBooleanExtra("select_extra_key_is_show_frequent_header_title", params.isShowFrequentHeaderTitle);

        params.isShowVipHeaderFolder = intent.getBooleanExtra("select_extra_key_is_show_vip_folder", params.isShowVipHeaderFolder);

        params.isShowWechatFriendFolder = intent.getBooleanExtra("select_extra_key_is_show_wechat_friend_folder", params.isShowWechatFriendFolder);
        params.isDepartmentCanBeSelected = intent.getBooleanExtra("select_extra_key_is_department_can_be_selected", params.isDepartmentCanBeSelected);
        params.isSupportContactSearch = intent.getBooleanExtra("select_extra_key_is_upport_contact_search", params.isSupportContactSearch);
        params.isSelfFixedSelect = intent.getBooleanExtra("select_extra_key_is_self_fixed_select", params.isSelfFixedSelect);
        params.isShowAllSelectBtn = intent.getBooleanExtra("select_extra_key_is_show_all_select_btn", params.isShowAllSelectBtn);
        params.isShowMeetingTips = intent.getBooleanExtra("select_extra_key_is_can_show_meetingtips", params.isShowMeetingTips);

        params.mForceShowAllSelect = intent.getBooleanExtra("select_extra_key_is_show_all_select_btn_force", params.mForceShowAllSelect);

        // 搜索数据源model
        params.searchDataModel = intent.getIntExtra("select_extra_key_search_data_model", params.searchDataModel);

        // Recovers the callback that putIntent stored via IntentFactory.build under the same key.
        params.intentCallback = PendingMethod.obtainPendingCallback(intent, "select_extra_key_on_select_result");

        // Most of the following reads pass literal defaults, so a preset on the receiving instance
        // is ignored when these keys are absent.
        params.mIsShowConversationFolder = intent.getBooleanExtra("select_extra_key_show_conv_folder", false);
        params.mIndexDataTitleCustomed = intent.getStringExtra("select_extra_key_index_title");
        params.mIsShowTodoAdd = intent.getBooleanExtra("select_extra_key_is_show_todo_add", false);
        params.mIsShowShareToBBS = intent.getBooleanExtra("select_extra_key_is_show_share_to_bbs", false);
        params.mIsShowNewConversationItem = intent.getBooleanExtra("select_extra_key_is_show_create_new_conversation_item", false);
        params.mIsShowConvFromSysItem = intent.getBooleanExtra("select_extra_key_is_show_create_conversation_from_system_item", false);
        params.mIsShowConvMailMemberItem = intent.getBooleanExtra("select_extra_key_is_show_create_conversation_from_mail_member_item", false);
        params.mIsShowSaveCloudDiskItem = intent.getBooleanExtra("select_extra_key_is_show_save_to_cloud_disk_item", false);

        params.mIsSupportSearch = intent.getBooleanExtra("select_extra_key_is_support_search", true);
        params.mIsFilterWechatUser = intent.getBooleanExtra("select_extra_key_is_filter_wechat_user", true);
        params.mFilterTypeForOutFriend = intent.getIntExtra("select_extra_key_filter_type_for_out_friends", 0);
        params.mIsFilterInternalCustomer = intent.getBooleanExtra("select_extra_key_is_filter_internal_customer", false);
        params.outFriendType = intent.getIntExtra("select_extra_key_out_friend_type", 0);
        params.isOnlyMultiConv = intent.getBooleanExtra("select_extra_key_is_only_multi_conv", false);

        // This becomes null when absent, replacing the "" default.
        params.extraDataStr = intent.getStringExtra("extra_key_extra_data_str");
        params.extraDataLong1 = intent.getLongExtra("extra_key_extra_data_long1", 0);
        params.extraDataLong2 = intent.getLongExtra("extra_key_extra_data_long2", 0);

        params.isOutCanSortByCrop = intent.getBooleanExtra("select_extra_key_is_out_can_sort_by_crop", true);

        params.mShowFixedIconResId = intent.getIntExtra("show_fixed_icon_res_id", params.mShowFixedIconResId);
        // This has no presence check, so a missing key sets the filter to null even if one was
        // preset.
        params.mUserFilter = intent.getParcelableExtra("select_extra_key_user_filter");
        params.mIsNeedUserFilter = intent.getBooleanExtra("select_extra_key_need_user_filter", false);

        params.mEmptyDrawableRes = intent.getIntExtra("select_extra_key_empty_drawable_res", params.mEmptyDrawableRes);
        // This has no default argument, so a missing key gives null here.
        params.mEmptyDescText = intent.getStringExtra("select_extra_key_empty_desc_text");

        params.mWxaTitle = intent.getStringExtra("select_extra_key_forward_wxa_title");
        params.mWxaThumbUrl = intent.getStringExtra("select_extra_key_forward_wxa_thumb_url");
        params.mWxaThumbFileId = intent.getStringExtra("select_extra_key_forward_wxa_thumb_file_id");
        params.mWxaThumbSize = intent.getIntExtra("select_extra_key_forward_wxa_thumb_size", 0);
        params.mWxaThumbAesKey = intent.getStringExtra("select_extra_key_forward_wxa_thumb_aes_key");
        params.mIsWxa = intent.getBooleanExtra("select_extra_key_forward_is_wxa", false);
        // The key must match putIntent's mixed-case literal exactly, or the preset value is kept.
        params.isMutliSelectWhenCreateNewConversation = intent.getBooleanExtra("SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation", params.isMutliSelectWhenCreateNewConversation);

        params.mIsShowInnerServiceFolder = intent.getBooleanExtra("select_extra_key_is_show_inner_service", false);
        // This is the "slect_" key, matched exactly with putIntent's literal, and it defaults to
        // false.
        params.mIsShowGroupSendPersonal = intent.getBooleanExtra("slect_extra_key_is_show_group_send_persenal", false);
        params.isAllowAtAll = intent.getBooleanExtra("SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL", params.isAllowAtAll);

        params.mIsDocDiscuss = intent.getBooleanExtra("select_extra_key_forward_is_doc_discuss", params.mIsDocDiscuss);
        params.mDocDiscussTitle = intent.getStringExtra("select_extra_key_forward_doc_discuss_title");
        params.mDocDiscussContent = intent.getStringExtra("select_extra_key_forward_doc_discuss_content");

        params.mMinSelectCount = intent.getIntExtra("select_extra_key_min_selected_count", params.mMinSelectCount);
        params.mMinSelectCountWhenCreateNewConversation = intent.getIntExtra("select_extra_key_min_selected_count_when_create_new_conv", params.mMinSelectCountWhenCreateNewConversation);
        // Literal false: a missing key clears a preset of true.
        params.mFixMeWhenCreateNewConversation = intent.getBooleanExtra("select_extra_key_fix_me_when_create_new_conv", false);
        params.mIsDisableGroupConvSelectWechatUser = intent.getBooleanExtra("select_extra_key_is_disable_group_conv_select_wechat_user", params.mIsDisableGroupConvSelectWechatUser);

        params.isWechatFriendV30 = intent.getBooleanExtra("select_extra_key_is_wechat_friends_v30", params.isWechatFriendV30);
        params.mIsDisableGroupConvSelectNotAddedUser = intent.getBooleanExtra("select_extra_key_is_disable_group_conv_select_not_added_user", params.mIsDisableGroupConvSelectNotAddedUser);

        params.isGroupMemberIndexPageShownMultiSelectView = intent.getBooleanExtra("select_extra_key_is_group_member_index_page_shown_multi_selectview", params.isGroupMemberIndexPageShownMultiSelectView);

        // Only this method assigns the private forwardParam, and it becomes null when the key is
        // missing.
        params.forwardParam = intent.getParcelableExtra("select_extra_key_forward_param");

    }

    /**
     * A Parcelable description of a media file: its size, id, AES key string, five byte arrays and
     * a content type. writeToParcel and the Parcel constructor must use the same field order,
     * because that order is the whole serialised format; adding or moving a field means changing
     * both together.
     */
    public static class CommonMediaParam implements Parcelable {
        /**
         * Android rebuilds instances from a Parcel through this creator, which delegates to the
         * protected Parcel constructor.
         */
        public static final Parcelable.Creator<CommonMediaParam> CREATOR = new Parcelable.Creator<CommonMediaParam>() {
            @Override
            public CommonMediaParam createFromParcel(Parcel source) {
                return new CommonMediaParam(source);
            }

            @Override
            public CommonMediaParam[] newArray(int size) {
                return new CommonMediaParam[size];
            }
        };
        private long fileSize;
        private String fileId;
        private String aesKey;
        private byte[] encryptKey;
        private byte[] fileRandomKey;
        private byte[] fileSessionId;
        private byte[] authKey;
        private byte[] md5;
        private int mContentType;

        /**
         * Passes the id and key through the support StringUtil.toString helper before storing
         * them. mContentType is left at 0 here, unlike the no-argument constructor, which sets it
         * to -1.
         */
        public CommonMediaParam(String fileId, String aesKey) {
            this.fileId = com.tencent.android.support.util.StringUtil.toString(fileId);
            this.aesKey = com.tencent.android.support.util.StringUtil.toString(aesKey);
        }

        public CommonMediaParam() {
            this.mContentType = -1;
        }

        /**
         * Reads in exactly the order writeToParcel writes: one long, two strings, five byte
         * arrays, then one int. A byte array written as null comes back as null from
         * createByteArray.
         */
        protected CommonMediaParam(Parcel in) {
            this.fileSize = in.readLong();
            this.fileId = in.readString();
            this.aesKey = in.readString();
            this.encryptKey = in.createByteArray();
            this.fileRandomKey = in.createByteArray();
            this.fileSessionId = in.createByteArray();
            this.authKey = in.createByteArray();
            this.md5 = in.createByteArray();
            this.mContentType = in.readInt();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flag set is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor: fileSize, fileId, aesKey,
            // then encryptKey, fileRandomKey, fileSessionId, authKey and md5, with mContentType
            // last.
            dest.writeLong(this.fileSize);
            dest.writeString(this.fileId);
            dest.writeString(this.aesKey);
            dest.writeByteArray(this.encryptKey);
            dest.writeByteArray(this.fileRandomKey);
            dest.writeByteArray(this.fileSessionId);
            dest.writeByteArray(this.authKey);
            dest.writeByteArray(this.md5);
            dest.writeInt(this.mContentType);
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * Joins fileId and aesKey with a comma only when aesKey is non-empty. For example, fileId
         * "f1" with aesKey "k9" gives "f1,k9", while an empty aesKey gives just "f1".
         */
        public String getFormatedFileId() {
            CharSequence ret = StringUtil.toString(fileId);

            if (!TextUtils.isEmpty(aesKey)) {
                ret = TextUtils.concat(ret, ",", StringUtil.toString(aesKey));
            }

            return ret.toString();
        }

        /**
         * Passes fileId through the imported StringUtil, while getAesKey uses the support-library
         * helper of the same name.
         */
        public String getFileId() {
            return StringUtil.toString(fileId);
        }

        public String getAesKey() {
            return com.tencent.android.support.util.StringUtil.toString(aesKey);
        }

        /**
         * Each byte-array getter returns a new zero-length array when the field is null, so
         * callers need no null check. The field itself stays null and is parceled as null. A
         * non-null array is returned as the stored instance, so a caller that modifies it changes
         * this object.
         */
        public byte[] getEncryptKey() {
            return encryptKey == null ? new byte[0] : encryptKey;
        }

        /**
         * Each setter stores the caller's array reference as it is, without copying it.
         */
        public void setEncryptKey(byte[] val) {
            encryptKey = val;
        }

        public byte[] getFileRandomKey() {
            return fileRandomKey == null ? new byte[0] : fileRandomKey;
        }

        public void setFileRandomKey(byte[] val) {
            fileRandomKey = val;
        }

        public byte[] getFileSessionId() {
            return fileSessionId == null ? new byte[0] : fileSessionId;
        }

        public void setFileSessionId(byte[] val) {
            fileSessionId = val;
        }

        public byte[] getAuthKey() {
            return authKey == null ? new byte[0] : authKey;
        }

        public void setAuthKey(byte[] val) {
            authKey = val;
        }

        public byte[] getMd5() {
            return md5 == null ? new byte[0] : md5;
        }

        public void setMd5(byte[] val) {
            md5 = val;
        }

        /**
         * This is -1 after the no-argument constructor, 0 after the two-argument one, and whatever
         * was parceled after the Parcel constructor.
         */
        public int getContentType() {
            return mContentType;
        }

        public void setContentType(int contentType) {
            mContentType = contentType;
        }
    }

    /**
     * Subclasses supply filter and must also implement the Parcelable members, because putIntent
     * passes instances as extras and parseFromIntent rebuilds them with getParcelableExtra.
     */
    public abstract static class UserFilter implements Parcelable {
        public abstract boolean filter(User user);
    }

    /**
     * This field is private and declared last. Only parseFromIntent assigns it, and putIntent
     * never sends it.
     */
    private String[] mMailMembers = null;
}
