/*
 * Builds the intents that open the contact and conversation pickers (mostly CommonSelectActivity
 * and its variants) for each calling feature, and reads their results back. Each open or obtain
 * method fills string-keyed extras such as the scene, title, single or multi select, limits, fixed
 * or preselected ids and hidden-folder bit masks, then either starts the picker or returns the
 * intent for the caller to start. Callbacks are packed into the intent with IntentFactory.build,
 * and the abstract IIntentCallback adapters at the end turn the picker's raw argument array into
 * typed onSelectReulst calls. Several builders copy tips and the confirm type from the launching
 * activity's own intent. Some pass state outside the intent, through Department.setCacheDepartment
 * or the QyDiskEngine singleton, so those calls happen while the intent is built, just before the
 * picker starts. The nested constant classes hold the int scene codes and the bit flags that these
 * extras carry.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.contact.CommonChooseParams;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params;
import com.tencent.wework.msg.model.contact.ICommonChooseCallback;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.controller.QyDiskSettingActivity;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.wedoc.controller.CommonSelectFragment_CommonSelectParams;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static-only factory. Every intent built here names its target activity explicitly, and
 * configuration travels mainly through string-keyed extras, so a key written here must match the
 * key the picker reads.
 */
public final class SelectFactory {
    /**
     * Mutable bag of options consumed by putIntent(Param, ...). The field initialisers are the
     * defaults a caller gets by constructing it and changing only what it needs. Fields left null
     * (selectedContacts, fixedContacts, savedData, exceedLimitText) are not written to the intent,
     * and filterType is skipped while it is 0.
     */
    public static final class Param {
        /**
         * Default scene 100 is the value of AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION; it
         * is written to extra_key_select_sense.
         */
        public int scene = 100;
        /**
         * -1 is written as is to extra_key_select_confirm_type. It is the same default the
         * tip-copying builders use when the launching intent has no confirm type.
         */
        public int confirmType = -1;
        /**
         * Resolved through WwUtil.getString each time a Param is constructed, so the text follows
         * the resources at that moment rather than being a compile-time constant.
         */
        public String title = WwUtil.getString(R.string.contact_select);
        public String tipTitle = "";
        public String tip = "";
        public boolean isShowPopupAnim = true;
        /**
         * Sent as select_extra_key_is_confirm_bar_always_visible.
         */
        public boolean isConfirmBarAlwaysVisible = false;
        /**
         * Sent under select_extra_key_is_for_attendance, the same key that
         * CommonChooseParams.isConfirmBtnAlwaysEnabled uses in the other putIntent.
         */
        public boolean isConfirmBtnAlwaysEnabled = false;
        /**
         * Preselected items, sent as extra_key_select_init_data only when non-null.
         */
        public ContactItem[] selectedContacts = null;
        /**
         * Contact item ids, sent as select_extra_key_fixed_item_ids only when non-null.
         */
        public long[] fixedContacts = null;
        public boolean isMultiSelect = true;
        /**
         * Not put into the intent; putIntent hands it to Department.setCacheDepartment, including
         * when it is null.
         */
        public Department department = null;
        public Bundle savedData = null;
        /**
         * Bit mask built from AppSelectFilterType flags. At 0 no extra is written at all, so the
         * picker's own default applies instead of an explicit zero.
         */
        public int filterType = 0;
        public String exceedLimitText = null;
        /**
         * Always written as select_extra_key_max_select_count. The exceed text is a separate
         * field, so a caller that changes this number keeps the text's number in step itself.
         */
        public int maxSelectCount = 400;
        /**
         * Drawable resource id for the empty state; it is written even when it is 0.
         */
        public int mEmptyDrawableRes = 0;

        public String mEmptyDescText = "";
        /**
         * Sent as select_extra_key_is_need_out_friend_folder; false unless the caller sets it.
         */
        public boolean isNeedOutFriendFolder;
        /**
         * Warning text sent as select_extra_key_out_friend_folder_warning_text; the empty default
         * is written too.
         */
        public String mAddOutFriendWarning = "";
    }

	/**
	 * Log tag shared by the WwLog, Log and android.util.Log calls in this class, including the
	 * nested callback adapters.
	 */
	private static final String TAG = "SelectFactory";

    /**
     * Starts a single-select forward picker for a document discussion and waits for a result under
     * requestCode. The scene is fixed to SELECT_SENCE_FOR_CONVERSATION_FORWARD, the title to the
     * contact_select string, wxaLocalId to 0, and the message id, tips, extra intent and callback
     * to null. Only the confirm type, conversation id, document name, discussion text and forward
     * op type come from the caller.
     */
    public static void openSelectForDocDiscussForward(
            Activity activity,
            int requestCode,
            int confirmForwardType,
            long conversationId,
            String docName,
            String discussInfo,
            int forwardOpType) {
        // The Long boxes and nulls only feed the varargs of the log call; they do not reach the
        // intent.
        Log.d(TAG, "openSelectForWxaMsgForward", requestCode, new Long(0), new Long(conversationId), null, null, null);
        final Intent intent = obtainSelectForDocDiscussForward(activity, confirmForwardType, AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD, WwUtil.getString(R.string.contact_select), 0, conversationId, null, null, null, docName, discussInfo, null, forwardOpType, null);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the doc-discussion forward intent without starting it. A non-null intent keeps its
     * existing extras, gets the extras below added or overwritten, and has its component replaced
     * with CommonSelectActivity. A caller can therefore pre-load extra data and still get the
     * picker.
     */
    public static Intent obtainSelectForDocDiscussForward(
            Activity activity,
            int confirmForwardType,
            int select_senece,
            String mTitle,
            long wxaLocalId,
            long conversationId,
            String msgId,
            CharSequence warningTitle,
            CharSequence contents,
            String docName,
            String discussInfo,
            Intent intent,
            int forwardOpType,
            CommonSelectActivity.IOnSelectContactWithOpTypeResult callback) {
        // A null intent gets a fresh one; otherwise the caller's own object is mutated and
        // returned, not a copy.
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(activity, CommonSelectActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmForwardType);
        intent.putExtra("extra_key_select_sense", select_senece);
        intent.putExtra("extra_key_select_title", mTitle);
        // msgId, wxaLocalId and conversationId use the generic extra_data keys that the message
        // and mini-program forward builders also fill.
        intent.putExtra("extra_key_extra_data_str", msgId);
        intent.putExtra("extra_key_extra_data_long1", wxaLocalId);
        intent.putExtra("extra_key_extra_data_long2", conversationId);
        intent.putExtra("extra_key_select_tips_title", warningTitle);
        intent.putExtra("extra_key_select_tips", contents);
        intent.putExtra("select_extra_key_forward_op_type", forwardOpType);
        // Marks this forward as a document discussion; docName and discussInfo follow under their
        // own keys.
        intent.putExtra("select_extra_key_forward_is_doc_discuss", true);
        intent.putExtra("select_extra_key_search_data_model", 103);
        intent.putExtra("select_extra_key_forward_doc_discuss_title", docName);
        intent.putExtra("select_extra_key_forward_doc_discuss_content", discussInfo);
        // Packs the callback without a null check, unlike the builders that skip the extra for a
        // null callback; openSelectForDocDiscussForward always passes null here.
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));

        intent.putExtra("select_extra_key_is_filter_wechat_user", false);
        intent.putExtra("extra_key_show_multi_select_banner", true);
        return intent;
    }

    /**
     * Reads the picker's result array from extra_key_select_result. It returns null only when data
     * itself is null. A missing extra, an extra that fails to unparcel, or an array with no
     * ContactItem yields an empty array, and any element that is not a ContactItem is dropped.
     * Example: [ContactItem A, another Parcelable, ContactItem B] gives [A, B].
     */
    public static ContactItem[] getSelectedResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }

        List<ContactItem> selectedContactItems = new ArrayList<>(1);
        Parcelable[] parcelables = null;
        try {
            // Reading a parcelable array can throw on a malformed parcel; the exception is logged
            // and treated as no result instead of propagating into the caller's result handling.
            parcelables = data.getParcelableArrayExtra("extra_key_select_result");
        } catch (Exception e) {
            WwLog.w(TAG, "getSelectResultErro:", e);
        }

        if (parcelables != null) {
            for (Parcelable p : parcelables) {
                if (p instanceof ContactItem) {
                    selectedContactItems.add((ContactItem) p);
                }
            }
        }

        // Sizing the target array to the list lets toArray fill it exactly; with nothing collected
        // the result is a zero-length array, not null.
        return selectedContactItems.toArray(new ContactItem[selectedContactItems.size()]);
    }

    /**
     * Reads the forward mode from an intent. A null intent and a missing extra both give 0, which
     * equals ForwardOpType.FORWARD_SINGLE_SEL, so an absent value reads the same as single
     * forwarding.
     */
    public static int getForwardOpTypeFromIntent(Intent intent) {
        if (null == intent) {
            return 0;
        }

        final int type = intent.getIntExtra("select_extra_key_forward_op_type", 0);
        return type;
    }

    /**
     * Opens the multi-select picker in the important-contact scene with the standard title. Fixed
     * ids are sent only when the array has at least one element, and the callback extra only when
     * a callback exists; with neither, those keys are simply absent.
     */
    public static void openImportantContactMultiSel(
            Activity from,
            int requestCode,
            long[] fixedItemIds,
            IIntentCallback callback) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        intent.putExtra("extra_key_multi_select", true);
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_IMPROTANT_CONTACT);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        // A non-null but empty array is treated like null, so no fixed-id extra is written for it.
        if (fixedItemIds != null && fixedItemIds.length > 0) {
            intent.putExtra("select_extra_key_fixed_item_ids", fixedItemIds);
        }
        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        }

        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment version of openImportantContactMultiSel. It also turns on the circle corp folder
     * and Weixin users, which the Activity version does not. The fragment starts the activity
     * itself, so the result goes to the fragment's onActivityResult.
     */
    public static void openImportantContactMultiSelFromFragment(
            Fragment from,
            int requestCode,
            long[] fixedItemIds,
            IIntentCallback callback) {
        // A null fragment makes the call a silent no-op. from.getContext() supplies the package
        // context for the component, so it relies on the fragment being attached.
        if (from != null) {
            final Intent intent = new Intent(from.getContext(), CommonSelectActivity.class);
            intent.putExtra("extra_key_multi_select", true);
            intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_IMPROTANT_CONTACT);
            intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
            intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);
            intent.putExtra("extra_key_enable_weixin_user", true);
            if (fixedItemIds != null && fixedItemIds.length > 0) {
                intent.putExtra("select_extra_key_fixed_item_ids", fixedItemIds);
            }
            if (callback != null) {
                intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
            }

            from.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the add-member picker for a group conversation in multi-select mode, with a member cap
     * taken from GroupSettingEngine and an out-friend warning that depends on isShowOutfriends.
     */
    public static void openGroupSettingSelect(Activity from, int requestCode, long conversationId,
                                              boolean isShowOutfriends, boolean isNeedOutFriendFolder) {
        WwLog.d(TAG, "openGroupSettingSelect", "conversationId", conversationId);
        Intent intent = new Intent(from, CommonSelectActivity.class);

        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // The conversation id travels under extra_key_select_conver_id, the same key the remove,
        // reminder, red-envelope and mail builders fill.
        intent.putExtra("extra_key_select_conver_id", conversationId);
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", isNeedOutFriendFolder);
        // The out-friend warning is added only when out-friends are not to be shown; with
        // isShowOutfriends true the extra is left out entirely.
        if (!isShowOutfriends) {
            intent.putExtra("select_extra_key_out_friend_folder_warning_text",
                    WwUtil.getString(R.string.group_app_conversation_add_out_friend_warning));
        }

        // A positive engine limit is used both as the cap and in the exceed text, worded for an
        // admin or a member; 0 or less falls back to 2000. Example: a limit of 500 for an admin
        // sends max 500 and the by_admin text formatted with 500; a limit of 0 sends 2000 with the
        // new-conversation text.
        if (GroupSettingEngine.getInstance().getGroupMemberMaxLimit() > 0) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(GroupSettingEngine.getInstance().isGroupAdmin() ? R.string.group_mgr_group_member_max_limit_by_admin : R.string.group_mgr_group_member_max_limit_by_member, GroupSettingEngine.getInstance().getGroupMemberMaxLimit()));
            intent.putExtra("select_extra_key_max_select_count", GroupSettingEngine.getInstance().getGroupMemberMaxLimit());
        } else {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
            intent.putExtra("select_extra_key_max_select_count", 2000);
        }

        // Hides the group conversation folder (bit 0x0001). extra_key_scene records the member-add
        // scene on its own key, while extra_key_select_sense stays the new-conversation scene.
        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.GROUP_CONVERSATION);
        intent.putExtra("extra_key_scene", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_MEMBER_ADD);
        intent.putExtra("select_extra_key_need_convert_to_cloud", true);

        // setClass replaces the CommonSelectActivity component given to the constructor, so the
        // activity that actually opens is AddMemberSelectActivity; all extras set above stay on
        // the intent.
        intent.setClass(from, AddMemberSelectActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    //群设置中的删除成员
    public static void openGroupSettingRemove(Activity from, int requestCode, long conversationId) {
        // Opens the member-removal picker for one conversation, multi select with the
        // delete-member title. The scene SELECT_SENCE_FOR_CONVERSATION_MEMBER_RM (116) goes with
        // the conversation id; no member cap, tips or folder mask are set here.
        Intent intent = new Intent(from, CommonSelectActivity.class);
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_MEMBER_RM);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.group_setting_delete_member));
        intent.putExtra("extra_key_select_conver_id", conversationId);
        // The convert-to-cloud flag is also set by the add-member builders, so add and remove
        // pickers receive it alike.
        intent.putExtra("select_extra_key_need_convert_to_cloud", true);
        from.startActivityForResult(intent, requestCode);
    }

    /*新建会话*/
    public static void openNewConversationSelect(Activity from, int requestCode) {
        // Delegates with isShowOutfriends true, techType 0, conversation id 0 and null params. In
        // the six-argument overload, null params turns off the meeting flag, forced hiding of the
        // group folder, and the wedrive flag.
        openNewConversationSelect(from, requestCode, true, 0, 0, null);
    }

    public static void openNewConversationSelect(Activity from, int requestCode, int techType) {
        // Same defaults as the two-argument form, except techType is the caller's hidden-folder
        // mask.
        openNewConversationSelect(from, requestCode, true, techType, 0, null);
    }

    /*新建会话*/
    public static void openNewConversationSelect(Activity from, int requestCode, int techType, long convID, CommonSelectFragment.CommonSelectParams params) {
        // Always passes true for isShowOutfriends; the other arguments go straight through.
        openNewConversationSelect(from, requestCode, true, techType, convID, params);
    }

    //云盘成员管理
    public static void openWedriveMemeberSelect(
            final Activity from,
            long[] fixedDepartmentIds,
            long[] fixedContactItemIds,
            long[] defaultSelectedIds,
            final SelectFactoryConstant.IOnSelectResult callback,
            boolean isShowOutfriends,
            final int requestCode) {

        // 创建 Intent
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        // Each fixed list is sent only when non-null. Fixed departments also switch off department
        // selection through extra_key_select_departs, while fixed contacts leave that flag
        // untouched.
        if (fixedContactItemIds != null) {
            intent.putExtra("select_extra_key_fixed_item_ids", fixedContactItemIds);
        }

        if (fixedDepartmentIds != null) {
            intent.putExtra("select_extra_key_fixed_dept_ids", fixedDepartmentIds);
            intent.putExtra("extra_key_select_departs", false);
        }

        // Copies the tip title, tip text and confirm type from the launching activity's intent, so
        // the new picker shows the same tips as the one that launched it. Title and text are
        // copied only when present; the confirm type is always written, as -1 when the old intent
        // lacks it.
        Activity activity = from;
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
        }

        // Allows choosing group conversation members, and turns on the select-all button and the
        // group conversation folder, the same three extras openSpaceAddMemberConversation adds for
        // request code 117.
        intent.putExtra("SELECT_EXTRA_KEY_isSupportChooseGroupMember", true);

        intent.putExtra("select_extra_key_is_show_all_select_btn", true);

        intent.putExtra("select_extra_key_is_show_group_conv_folder", true);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);

        // 选中回调
        if (callback != null) {
            // Only with a callback are the callback extra and out-friend folder hiding added.
            // Without one, the choice comes back only through onActivityResult under requestCode,
            // and no folder mask is written.
            intent.putExtra("select_extra_key_on_select_result",
                    IntentFactory.build(callback));
            // 设置不显示特殊文件夹
            intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.OUT_FRIENDE);
        }

        // 打开
        intent.putExtra("select_extra_key_is_select_department_children_wedrive", false);
        // Marks the picker as a wedrive picker; the department-children flag set just before it is
        // false.
        intent.putExtra("select_extra_key_is_wedrive", true);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the space-member picker intent for a cloud disk file. It first stores the file and
     * the member list in the QyDiskEngine singleton, so that state lives outside the intent. It
     * then turns each entry's user and department into fixed ids. list is iterated directly, so it
     * cannot be null.
     */
    private static Intent innerOpenWedriveSpaceSelect(
            Activity activity,
            int requestCode,
            QyDiskFile file,
            ArrayList<QyDiskPermEntry> list,
            CommonChooseParams params) {
        QyDiskEngine.getInstance().setSelectCloudDiskFile(file);
        QyDiskEngine.getInstance().setSelectMemberList(list);
        // 获取user和department的id
        List<Long> userList = new ArrayList<>();
        List<Long>depList = new ArrayList<>();
        // One entry can add both a user id and a department id, and an entry with neither adds
        // nothing. Example: entries {user 11}, {dept 7}, {user 12, dept 8} give users [11, 12] and
        // departments [7, 8].
        for (QyDiskPermEntry one : list) {
            if (one.mUser != null) {
                userList.add(one.mUser.getRemoteId());
            }
            if (one.mDepartment != null) {
                depList.add(one.mDepartment.getRemoteId());
            }
        }

        // Copies the boxed lists into primitive arrays because the fixed-id extras are long[].
        long[] userArray = new long[userList.size()];
        for (int i  = 0; i < userList.size(); ++i) {
            userArray[i] = userList.get(i);
        }

        long[] departArray = new long[depList.size()];
        for (int i  = 0; i < depList.size(); ++i) {
            departArray[i] = depList.get(i);
        }

        final Intent intent = new Intent(activity, CommonSelectActivity.class);
        // Both arrays are always written, possibly empty, and department selection is turned off;
        // openWedriveMemeberSelect instead writes each array only when it is non-null.
        intent.putExtra("select_extra_key_fixed_item_ids", userArray);
        intent.putExtra("select_extra_key_fixed_dept_ids", departArray);
        intent.putExtra("extra_key_select_departs", false);

        // Same tip and confirm-type copying as in openWedriveMemeberSelect: text only when
        // present, confirm type always, defaulting to -1.
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
        }

        intent.putExtra("select_extra_key_is_show_group_conv_folder", true);
        intent.putExtra("SELECT_EXTRA_KEY_isSupportChooseGroupMember", true);

        // 设置场景为云盘选人
        intent.putExtra("extra_key_scene", AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK);
        intent.putExtra("select_extra_key_is_show_all_select_btn", true);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);

        // 选中回调
        if (activity instanceof CommonSelectActivity) {
            // When the launcher is itself a CommonSelectActivity, its own packed callback is read
            // from its intent and passed on, so the nested picker reports to the same callback;
            // extra_key_forward_message_on_current_page is set with it.
            PendingMethod callback = (PendingMethod) activity.getIntent().getParcelableExtra("select_extra_key_on_select_result");
            intent.putExtra("select_extra_key_on_select_result", callback);
            intent.putExtra("extra_key_forward_message_on_current_page", true);
        }

        intent.putExtra("select_extra_key_is_select_department_children_wedrive", false);
        intent.putExtra("select_extra_key_is_wedrive", true);
        // The whole CommonChooseParams object goes in under extra_key_intent_data_params, which
        // requires it to be a type putExtra accepts, such as a Parcelable or Serializable.
        intent.putExtra("extra_key_intent_data_params", params);
        // 隐藏掉群文件夹
        intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", true);
        // Out-friend folders are hidden both through the folder mask (0x0002) and through the
        // need_out_friend_folder flag.
        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.OUT_FRIENDE);
        intent.putExtra("select_extra_key_is_need_out_friend_folder", false);

        return intent;
    }

    /**
     * Builds the space picker through innerOpenWedriveSpaceSelect, adjusts the group conversation
     * folder flags and starts it for a result. chooseParams cannot be null. When
     * isShowGroupConversationMemberFolder is true, the builder's full hide flag is overwritten
     * with false and the "Only" hide flag becomes true; when false, the full hiding stays and the
     * "Only" flag is false.
     */
    public static void openWedriveSpaceSelectWithParam(Activity activity,
                                                       int requestCode,
                                                       QyDiskFile file,
                                                       ArrayList<QyDiskPermEntry> list,
                                                       CommonChooseParams params,
                                                       ContactItemChooseDataProvider_Params chooseParams) {
        Intent intent = innerOpenWedriveSpaceSelect(activity, requestCode, file, list, params);
        boolean isSpaceViewFromTemplateFolder = chooseParams.isShowGroupConversationMemberFolder;
        intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", !isSpaceViewFromTemplateFolder);
        intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolderOnly", isSpaceViewFromTemplateFolder);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens CreateConversationSelectActivity in the multi-select new-conversation scene. Besides
     * tips and confirm type, it copies the two forward-folder warning booleans from the launcher's
     * intent, each defaulting to false. The group conversation folder is always force-hidden.
     */
    public static void openNewConversationSelect(Activity from, int requestCode,
                                                 boolean isShowOutfriends, int techType) {
        final Intent intent = new Intent(from, CreateConversationSelectActivity.class);

        Activity activity = from;
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            boolean outsideWarning = oldIntent.getBooleanExtra("select_extra_key_show_tips_forward_to_external_folder", false);
            boolean outsideToInnerWarning = oldIntent.getBooleanExtra("select_extra_key_show_tips_external_forward_to_inner_folder", false);
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
            intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", outsideWarning);
            intent.putExtra("select_extra_key_show_tips_external_forward_to_inner_folder", outsideToInnerWarning);
        }

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // isShowOutfriends maps to the circle corp folder flag.
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", isShowOutfriends);
        // 选中回调
        if (activity instanceof CommonSelectActivity) {
            PendingMethod callback = (PendingMethod) activity.getIntent().getParcelableExtra("select_extra_key_on_select_result");
            intent.putExtra("select_extra_key_on_select_result", callback);
            intent.putExtra("extra_key_forward_message_on_current_page", true);
        }

        // techType is used directly as a mask of AppSelectFolderNotShow bits. Example: 0 hides
        // nothing through this key, while 0x0003 hides both the group conversation and out-friend
        // folders.
        intent.putExtra("extra_key_folder_not_show", techType);
        intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", true);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Variant that also carries a message conversation id and options from CommonSelectParams.
     * Each flag derived from params is computed with a null check, so null params yields false for
     * all three.
     */
    public static void openNewConversationSelect(Activity from, int requestCode,
                                                 boolean isShowOutfriends, int techType, long convID, CommonSelectFragment.CommonSelectParams params) {
        final Intent intent = new Intent(from, CreateConversationSelectActivity.class);

        if (from.getIntent() != null) {
            Intent oldIntent = from.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            boolean TipforwardToExternalFolder = oldIntent.getBooleanExtra("select_extra_key_show_tips_forward_to_external_folder", false);
            boolean TipexternalForwardToInnerFolder = oldIntent.getBooleanExtra("select_extra_key_show_tips_external_forward_to_inner_folder", false);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
            intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", TipforwardToExternalFolder);
            intent.putExtra("select_extra_key_show_tips_external_forward_to_inner_folder", TipexternalForwardToInnerFolder);
        }

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        intent.putExtra("select_extra_key_is_show_circle_corp_folder", isShowOutfriends);

        // convID goes under select_extra_key_msg_conversation_id, not the
        // extra_key_select_conver_id key used by the group and reminder builders.
        intent.putExtra("select_extra_key_msg_conversation_id", convID);
        // 选中回调
        if (from instanceof CommonSelectActivity) {
            PendingMethod callback = (PendingMethod) from.getIntent().getParcelableExtra("select_extra_key_on_select_result");
            intent.putExtra("select_extra_key_on_select_result", callback);
            intent.putExtra("extra_key_forward_message_on_current_page", true);
        }

        intent.putExtra("extra_key_folder_not_show", techType);
        intent.putExtra("select_extra_key_id_from_meeting", params != null && params.isFromMeeting);
        intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", params != null && params.forceHideGroupConversationFolder);

        // Wedrive mode is on only when params exists and hides both the external folder and outer
        // contacts. Example: mShowExternalFolder false with mShowOuterContacts true gives false.
        boolean isWedrive = params != null && !params.mShowExternalFolder && !params.mShowOuterContacts;
        intent.putExtra("select_extra_key_is_wedrive", isWedrive);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    //小程序转发
    public static void openSelectForWxaMsgForward(
            Activity activity,
            int requestCode,
            int confirmForwardType,
            long wxaLocalId,
            long conversationId,
            String msgId,
            CharSequence warningTitle,
            CharSequence contents,
            String wxaTitle,
            String wxaThumbUrl,
            Intent extraIntent,
            int forwardOpType) {
        // Starts the mini-program forward picker with the forward scene, the contact_select title
        // and no callback, so the result comes back only through onActivityResult.
        WwLog.d(TAG, "openSelectForWxaMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        final Intent intent = obtainSelectForWxaMsgForward(activity, confirmForwardType, AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD, WwUtil.getString(R.string.contact_select), wxaLocalId, conversationId, msgId, warningTitle, contents, wxaTitle, wxaThumbUrl, extraIntent, forwardOpType, null);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same shape as obtainSelectForDocDiscussForward, but marks the forward as a mini-program one
     * and carries its title and thumbnail URL instead of document fields. A passed intent is
     * mutated and returned with its component set to CommonSelectActivity.
     */
    public static Intent obtainSelectForWxaMsgForward(
            Activity activity,
            int confirmForwardType,
            int select_senece,
            String mTitle,
            long wxaLocalId,
            long conversationId,
            String msgId,
            CharSequence warningTitle,
            CharSequence contents,
            String wxaTitle,
            String wxaThumbUrl,
            Intent intent,
            int forwardOpType,
            CommonSelectActivity.IOnSelectContactWithOpTypeResult callback) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(activity, CommonSelectActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmForwardType);
        intent.putExtra("extra_key_select_sense", select_senece);
        intent.putExtra("extra_key_select_title", mTitle);
        intent.putExtra("extra_key_extra_data_str", msgId);
        intent.putExtra("extra_key_extra_data_long1", wxaLocalId);
        intent.putExtra("extra_key_extra_data_long2", conversationId);
        intent.putExtra("extra_key_select_tips_title", warningTitle);
        intent.putExtra("extra_key_select_tips", contents);
        intent.putExtra("select_extra_key_forward_op_type", forwardOpType);
        intent.putExtra("select_extra_key_forward_is_wxa", true);
        intent.putExtra("select_extra_key_forward_wxa_title", wxaTitle);
        intent.putExtra("select_extra_key_forward_wxa_thumb_url", wxaThumbUrl);
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        return intent;
    }

    /**
     * The null callback leaves any intentCallback already on the params untouched, because the
     * three-argument form only assigns a non-null callback.
     */
    public static Intent obtainIntent(Context context, CommonSelectFragment_CommonSelectParams commonSelectParams) {
        return obtainIntent(context, commonSelectParams, (SelectFactoryConstant.IOnSelectResult) null);
    }

    /**
     * Stores the callback on the params object itself, so the caller's params are changed, then
     * lets CommonSelectFragment_CommonSelectParams.putIntent write all extras into the new intent
     * and return it. The callback type here is SelectFactoryConstant.IOnSelectResult, not the
     * IOnSelectResult nested in this class.
     */
    public static Intent obtainIntent(Context context, CommonSelectFragment_CommonSelectParams commonSelectParams, SelectFactoryConstant.IOnSelectResult callback) {
        final Intent intent = new Intent(context, CommonSelectActivity.class);
        if (callback != null) {
            commonSelectParams.intentCallback = callback;
        }

        return CommonSelectFragment_CommonSelectParams.putIntent(intent, commonSelectParams);
    }

    /**
     * Uses the nested IOnSelectResult overload; with a null callback no callback extra is written.
     */
    public static Intent obtainIntent(Context context, Param param) {
        return obtainIntent(context, param, null);
    }

    public static Intent obtainIntent(Context context, Param param, IOnSelectResult callback) {
        final Intent intent = new Intent(context, CommonSelectActivity.class);

        putIntent(param, callback, intent);

        return intent;
    }

    /**
     * Counterpart for the nested CommonSelectFragment.CommonSelectParams type; the same in-place
     * assignment of intentCallback applies.
     */
    public static Intent obtainIntent(Context context, CommonSelectFragment.CommonSelectParams commonSelectParams, SelectFactoryConstant.IOnSelectResult callback) {
        final Intent intent = new Intent(context, CommonSelectActivity.class);

        if (callback != null) {
            commonSelectParams.intentCallback = callback;
        }

        return CommonSelectFragment.CommonSelectParams.putIntent(intent, commonSelectParams);
    }

    /**
     * Writes the Param fields into the intent. Title, tips, confirm type, animation, select mode,
     * scene, max count, the two confirm flags and the four empty-state and out-friend extras are
     * always written; the filter type only when non-zero; the exceed text, preselected contacts,
     * fixed ids, saved data and callback only when non-null.
     */
    private static void putIntent(Param param, IOnSelectResult callback, Intent intent) {
        intent.putExtra("extra_key_select_title", param.title);
        intent.putExtra("extra_key_select_tips_title", param.tipTitle);
        intent.putExtra("extra_key_select_tips", param.tip);
        intent.putExtra("extra_key_select_confirm_type", param.confirmType);
        intent.putExtra("popupAnimation", param.isShowPopupAnim);
        intent.putExtra("extra_key_multi_select", param.isMultiSelect);
        intent.putExtra("extra_key_select_sense", param.scene);
        if (param.filterType != 0) {
            intent.putExtra("extra_key_item_filter_type", param.filterType);
        }
        intent.putExtra("select_extra_key_max_select_count", param.maxSelectCount);
        if (param.exceedLimitText != null) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text", param.exceedLimitText);
        }
        if (param.selectedContacts != null) {
            intent.putExtra("extra_key_select_init_data", param.selectedContacts);
        }
        if (param.fixedContacts != null) {
            intent.putExtra("select_extra_key_fixed_item_ids", param.fixedContacts);
        }
        intent.putExtra("select_extra_key_is_for_attendance", param.isConfirmBtnAlwaysEnabled);
        intent.putExtra("select_extra_key_is_confirm_bar_always_visible", param.isConfirmBarAlwaysVisible);
        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        }

        // The department leaves through Department's static cache rather than the intent, so the
        // call happens as the intent is built; building another intent from a different Param
        // calls setCacheDepartment again with that Param's department.
        Department.setCacheDepartment(param.department);
        if (param.savedData != null) {
            intent.putExtra("select_extra_key_key_saved_data", param.savedData);
        }

        intent.putExtra("select_extra_key_empty_drawable_res", param.mEmptyDrawableRes);
        intent.putExtra("select_extra_key_empty_desc_text", param.mEmptyDescText);
        intent.putExtra("select_extra_key_is_need_out_friend_folder", param.isNeedOutFriendFolder);
        intent.putExtra("select_extra_key_out_friend_folder_warning_text", param.mAddOutFriendWarning);
    }

    /**
     * Builds a CommonSelectActivity intent from CommonChooseParams; the second putIntent overload
     * is picked by the parameter types.
     */
    public static Intent obtainIntentContact(Context context, CommonChooseParams param, ICommonChooseCallback callback) {
        final Intent intent = new Intent(context, CommonSelectActivity.class);
        putIntent(param, callback, intent);
        return intent;
    }

    /**
     * Writes a narrower set than the Param overload: no tip text, confirm type or animation.
     * mItemFilterType is written under the scene key extra_key_select_sense, subTitle under the
     * tip-title key, and the callback only when non-null.
     */
    private static void putIntent(CommonChooseParams param, ICommonChooseCallback callback, Intent intent) {
        intent.putExtra("extra_key_select_title", param.title);
        intent.putExtra("extra_key_select_tips_title", param.subTitle);
        intent.putExtra("extra_key_multi_select", param.isMultiSelectMode);
        intent.putExtra("extra_key_select_sense", param.mItemFilterType);
        intent.putExtra("extra_key_select_conver_id", param.mConversationId);
        intent.putExtra("select_extra_key_max_select_count", param.mMaxSelectCount);
        intent.putExtra("select_extra_key_is_for_attendance", param.isConfirmBtnAlwaysEnabled);
        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        }
    }

    /**
     * Opens the new-conversation picker with e-mail addresses under select_extra_key_emails, after
     * copying tips and confirm type from the launcher's intent. A null emails array is stored as a
     * null extra.
     */
    public static void openNewConversationSelect(Activity from, String[] emails,
                                                 int requestCode) {
        final Intent intent = new Intent(from, CreateConversationSelectActivity.class);

        Activity activity = from;
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
        }

        intent.putExtra("select_extra_key_emails", emails);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a single-select forward picker with confirm type 3 from the application context
     * through WwUtil.startActivitySafely, so there is no calling activity to receive a result.
     */
    public static void openShareSelect(int requestCode) {
        final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        // 默认按钮文案
        intent.putExtra("extra_key_select_confirm_type", 3);

        WwUtil.startActivitySafely(intent);
    }

    /**
     * Share picker started for a result. The title is the mail share text when at least one e-mail
     * is given and contact_select otherwise; example: null or empty emails gives contact_select.
     * Forwarding is fixed to FORWARD_SINGLE_SEL and message search is enabled.
     */
    public static void openShareSelect(Activity from, String[] emails, int requestCode) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);

        intent.putExtra("select_extra_key_emails", emails);

        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD);
        // 设置标题
        intent.putExtra("extra_key_select_title",
                WwUtil.getString(emails != null && emails.length > 0 ? R.string.mail_shareto_msg : R.string.contact_select));
        // 默认按钮文案
        intent.putExtra("extra_key_select_confirm_type", 3);
        intent.putExtra("select_extra_key_forward_op_type", ForwardOpType.FORWARD_SINGLE_SEL);
        intent.putExtra("select_extra_key_msg_can_search", true);

        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Splits selected items by mType: 2 adds getItemId() to the user set and 1 to the department
     * set. Any other type, such as 3, which isConversationSelected treats as a conversation, is
     * skipped. A null array does nothing, a null set just drops that kind, and repeated items add
     * one id because sets ignore duplicates.
     */
    public static void toSelectItemIds(final ContactItem[] selectedContactsItem, final Set<Long> userItemIDSet, final Set<Long> departIDSet) {
        if (selectedContactsItem != null) {
            for (ContactItem item : selectedContactsItem) {
                if (2 == item.mType) {
                    if (userItemIDSet != null) {
                        userItemIDSet.add(item.getItemId());
                    }
                } else if (1 == item.mType) {
                    if (departIDSet != null) {
                        departIDSet.add(item.getItemId());
                    }
                }
            }
        }
    }

    /**
     * Same split into maps keyed by item id, where a later item with the same id replaces the
     * earlier one. It also collects user ids, inside department ids and department ids for which
     * isOutFriend() is true, and writes them to realSelectRet slots 0, 1 and 2 as far as the array
     * reaches. Example: a realSelectRet of length 2 gets users and inside departments, and the
     * outer list is discarded.
     */
    public static void toSelectItemIds(final ContactItem[] selectedContactsItem, final Map<Long, ContactItem> userItemIDSet, final Map<Long, ContactItem> departIDSet, final long[][] realSelectRet) {
        if (selectedContactsItem != null) {
            List<Long> selectDeptIDs = new ArrayList<>();
            List<Long> outerDeptIDs = new ArrayList<>();
            List<Long> userIDs = new ArrayList<>();
            for (ContactItem item : selectedContactsItem) {
                if (2 == item.mType) {
                    // A list only grows when its map is non-null, so a null user map leaves slot 0
                    // as an empty array even when users were selected.
                    if (userItemIDSet != null) {
                        userItemIDSet.put(item.getItemId(), item);
                        userIDs.add(item.getItemId());
                    }
                } else if (1 == item.mType) {
                    if (departIDSet != null) {
                        departIDSet.put(item.getItemId(), item);
                        boolean outer = item.isOutFriend();
                        if (outer) {
                            outerDeptIDs.add(item.getItemId());
                        } else {
                            selectDeptIDs.add(item.getItemId());
                        }
                    }
                }
            }

            // Slots are written even when their list is empty, as zero-length arrays. When
            // selectedContactsItem is null nothing is written, and the caller's slots keep what
            // they held.
            if (realSelectRet != null && realSelectRet.length > 0) {
                realSelectRet[0] = Longs.toArray(userIDs);
            }
            if (realSelectRet != null && realSelectRet.length > 1) {
                realSelectRet[1] = Longs.toArray(selectDeptIDs);
            }
            if (realSelectRet != null && realSelectRet.length > 2) {
                realSelectRet[2] = Longs.toArray(outerDeptIDs);
            }
        }
    }

    /**
     * Uses CommonSelectActivity itself as the target class.
     */
    public static void openNewCloudDiskFolderSelect(Activity from, long[] fixedDepartments, long[] defaultSelectedIds, final IOnSelectResult callback) {
        openNewCloudDiskFolderSelect(from, fixedDepartments, defaultSelectedIds, callback, CommonSelectActivity.class);
    }

    /**
     * Opens the cloud-disk picker in CommonSelectActivity or a subclass, capped at 300 with a
     * matching text and restricted by SELECT_FILTER_TYPE_CORP_ONLY. It uses startActivity, so the
     * choice comes back only through the packed callback, and without a callback it returns before
     * building anything.
     */
    public static void openNewCloudDiskFolderSelect(
            Activity from,
            long[] fixedDepartments,
            long[] defaultSelectedIds,
            final IOnSelectResult callback,
            final Class<? extends CommonSelectActivity> clazz) {
        if (callback == null) {
            return;
        }

        // 创建 Intent
        final Intent intent = new Intent(from, clazz);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK);
        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.cloud_disk_select_title));
        // 设置数量限制文案
        intent.putExtra("select_extra_key_max_select_exceed_limit_text", WwUtil.getString(R.string.cloud_disk_select_limit, 300));
        intent.putExtra("select_extra_key_max_select_count", 300);
        intent.putExtra("select_extra_key_fixed_dept_ids", fixedDepartments); // 固定的部门
        intent.putExtra("select_extra_key_fixed_item_ids", defaultSelectedIds); // 固定的成员
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_CORP_ONLY);
        from.startActivity(intent);
    }

    /**
     * Opens the JS API contact picker with the caller's single or multi mode, member filter,
     * folder mask and preselected department and member ids, plus a default department passed
     * through Department.setCacheDepartment. The picker is started with startActivity and reports
     * only through the callback, so a null callback makes the call do nothing.
     */
    public static void openJsApiContactSelect(
            final Activity from,
            final Department department,
            final boolean isMultiple,
            final int contactType,
            long[] defaultDepartmentIds,
            long[] defaultSelectedIds,
            final int hiddenFolders,
            final IOnSelectResult callback) {
        if (callback == null) {
            return;
        }

        // 创建 Intent
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_JSAPI_CONTACT);
        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // The multi-select banner is requested even when isMultiple is false; the flag does not
        // depend on the mode.
        intent.putExtra("extra_key_show_multi_select_banner", true);
        // 设置单选多选模式
        intent.putExtra("extra_key_multi_select", isMultiple);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        // 默认部门
        Department.setCacheDepartment(department);
        // 设置默认选择的部门ID
        intent.putExtra("select_extra_key_select_init_dept_ids", defaultDepartmentIds);
        // 设置默认选择的成员ID
        intent.putExtra("select_extra_key_select_init_ids", defaultSelectedIds);
        // 选中回调
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        // 过滤成员类型
        intent.putExtra("extra_key_item_filter_type", contactType);
        // 设置不显示特殊文件夹
        intent.putExtra("extra_key_folder_not_show", hiddenFolders);
        // 支持选微信联系人
        intent.putExtra("extra_key_enable_weixin_user", true);
        // 最大值不包含固定人
        intent.putExtra("select_extra_key_max_contains_fixed_id", false);

        from.startActivity(intent);
    }

    /**
     * Opens the new-conversation picker for a result with the group member cap from
     * GroupSettingEngine, or 2000 when the engine gives none, and an optional invite-Weixin entry.
     * No tips are copied from the launcher's intent.
     */
    public static void openNewConversationSelectForActivity(Activity from, int requestCode, boolean needShowInviteWx) {
        WwLog.d(TAG, "openNewConversationSelectForActivity", "requestCode", requestCode, "showInviteWx", needShowInviteWx);
        final Intent intent = new Intent(from, CreateConversationSelectActivity.class);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        if (GroupSettingEngine.getInstance().getGroupMemberMaxLimit() > 0) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(GroupSettingEngine.getInstance().isGroupAdmin() ? R.string.group_mgr_group_member_max_limit_by_admin : R.string.group_mgr_group_member_max_limit_by_member, GroupSettingEngine.getInstance().getGroupMemberMaxLimit()));
            intent.putExtra("select_extra_key_max_select_count", GroupSettingEngine.getInstance().getGroupMemberMaxLimit());
        } else {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
            intent.putExtra("select_extra_key_max_select_count", 2000);
        }

        intent.putExtra("select_extra_key_show_invite_wechat", needShowInviteWx);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment entry that also uses the request code as a switch: when it equals
     * SELECT_SENCE_FOR_CLOUD_DISK (117), the group folder, group-member choosing, select-all and
     * wedrive extras are added, and any other code gets the plain form. The out-friend folder is
     * hidden through mask 0x0002.
     */
    public static void openSpaceAddMemberConversation(Fragment from, int requestCode, boolean needShowInviteWx) {
        WwLog.d(TAG, "openNewConversationSelect", "requestCode", requestCode, "showInviteWx", needShowInviteWx);
        final Intent intent = new Intent(from.getActivity(), CreateConversationSelectActivity.class);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);

        if (GroupSettingEngine.getInstance().getGroupMemberMaxLimit() > 0) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(GroupSettingEngine.getInstance().isGroupAdmin() ? R.string.group_mgr_group_member_max_limit_by_admin : R.string.group_mgr_group_member_max_limit_by_member, GroupSettingEngine.getInstance().getGroupMemberMaxLimit()));
            intent.putExtra("select_extra_key_max_select_count", GroupSettingEngine.getInstance().getGroupMemberMaxLimit());
        } else {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
            intent.putExtra("select_extra_key_max_select_count", 2000);
        }

        if (requestCode == AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK) {
            intent.putExtra("select_extra_key_is_show_group_conv_folder", true);
            intent.putExtra("SELECT_EXTRA_KEY_isSupportChooseGroupMember", true);
            intent.putExtra("select_extra_key_is_show_all_select_btn", true);
        }

        intent.putExtra("select_extra_key_show_invite_wechat", needShowInviteWx);

        // 设置不显示特殊文件夹
        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.OUT_FRIENDE);
        intent.putExtra("select_extra_key_need_convert_to_cloud", true);

        if (requestCode == AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK) {
            intent.putExtra("select_extra_key_is_wedrive", true);
        }

        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment version whose extras all come from openNewConversationSelectFunction, so it hides
     * the group conversation folder instead of the out-friend one.
     */
    public static void openNewConversationSelect(Fragment from, int requestCode, boolean needShowInviteWx) {
        WwLog.d(TAG, "openNewConversationSelect", "requestCode", requestCode, "showInviteWx", needShowInviteWx);
        final Intent intent = new Intent(from.getActivity(), CreateConversationSelectActivity.class);

        openNewConversationSelectFunction(intent,requestCode,needShowInviteWx);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills an existing intent with the shared new-conversation extras without starting anything,
     * so a caller can add or overwrite extras afterwards. The same check of the request code
     * against 117 as in openSpaceAddMemberConversation turns on the wedrive extras.
     */
    public  static void openNewConversationSelectFunction(Intent intent, int requestCode, boolean needShowInviteWx) {

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);

        // Example: getGroupMemberMaxLimit() returns 0, so the else branch formats the exceed text
        // with 2000 and caps selection at 2000.
        if (GroupSettingEngine.getInstance().getGroupMemberMaxLimit() > 0) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(GroupSettingEngine.getInstance().isGroupAdmin() ? R.string.group_mgr_group_member_max_limit_by_admin : R.string.group_mgr_group_member_max_limit_by_member, GroupSettingEngine.getInstance().getGroupMemberMaxLimit()));
            intent.putExtra("select_extra_key_max_select_count", GroupSettingEngine.getInstance().getGroupMemberMaxLimit());
        } else {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                    WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
            intent.putExtra("select_extra_key_max_select_count", 2000);
        }

        if (requestCode == AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK) {
            intent.putExtra("select_extra_key_is_show_group_conv_folder", true);
            intent.putExtra("SELECT_EXTRA_KEY_isSupportChooseGroupMember", true);
            intent.putExtra("select_extra_key_is_show_all_select_btn", true);
        }

        intent.putExtra("select_extra_key_show_invite_wechat", needShowInviteWx);

        // 设置不显示特殊文件夹
        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.GROUP_CONVERSATION);

        intent.putExtra("select_extra_key_need_convert_to_cloud", true);

        if (requestCode == AppSelectSence.SELECT_SENCE_FOR_CLOUD_DISK) {
            intent.putExtra("select_extra_key_is_wedrive", true);
        }
    }

    /**
     * Builds the shared extras, then adds the callback when one is given and rewrites the folder
     * mask. putExtra on an existing key overwrites it, so the final mask is OUT_FRIENDE (0x0002)
     * instead of the GROUP_CONVERSATION (0x0001) the shared builder set.
     */
    public static void openNewConversationSelectWithCallback(Activity from, int requestCode,
                                                             boolean needShowInviteWx,
                                                             SelectFactoryConstant.IOnSelectResult result) {
        final Intent intent = new Intent(from, CreateConversationSelectActivity.class);

        openNewConversationSelectFunction(intent,requestCode,needShowInviteWx);

        if (result != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(result));
        }

        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.OUT_FRIENDE);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Single-select PSTN picker. A requestCode of 0 starts it without a result; any other value
     * starts it for a result.
     */
    public static void openPstnCallSelect(Activity from, int requestCode) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);

        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_PSTN);

        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        if (requestCode != 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    /**
     * Multi PSTN picker in MultiPstnSelectActivity. Fixed items here are whole ContactItem objects
     * under select_extra_key_fixed_items, not ids, and the interrupt flag is passed through;
     * request code 0 again means a plain start.
     */
    public static void openPstnCallSelectForMulti(Activity from, int requestCode, boolean interruptMultiPstn, ContactItem[] contactItems) {
        final Intent intent = new Intent(from, MultiPstnSelectActivity.class);

        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 是否显示多选头部
        intent.putExtra("extra_key_show_multi_select_banner", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_PSTN);
        intent.putExtra("select_extra_key_interrupt_multi_pstn", interruptMultiPstn);
        intent.putExtra("select_extra_key_fixed_items", contactItems);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        if (requestCode != 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    //启动多人穿插电话，联系人选择列表
    public static void openPstnCallSelectForMulti(Activity from, int requestCode) {
        // Same multi PSTN setup in CommonSelectActivity, without fixed items or the interrupt
        // flag.
        final Intent intent = new Intent(from, CommonSelectActivity.class);

        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 是否显示多选头部
        intent.putExtra("extra_key_show_multi_select_banner", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_PSTN);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        if (requestCode != 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    /**
     * Fills empty tip title and text and routes through the eight-argument overload, which adds a
     * null extra intent and a last argument of 0 and ends with FORWARD_NO_OP and techType 0.
     */
    public static void openSelectForMsgForward(Activity from, int requestCode, int confirmType, long wxaLocalId, long conversationId, String msgId) {
        openSelectForMsgForward(from, requestCode, confirmType, wxaLocalId, conversationId, msgId, "", "");
    }

    public static void openSelectForMsgForward(Activity from, int requestCode, long wxaLocalId, long conversationId, String msgId) {
        // Confirm type 1 with empty tips; same chain as the overload above.
        openSelectForMsgForward(from, requestCode, 1, wxaLocalId, conversationId, msgId, "", "");
    }

    public static void openSelectForMsgForward(Activity from, int requestCode, long wxaLocalId, long conversationId, String msgId, Intent extraIntent) {
        // Keeps the caller's extra intent and goes straight to the ten-argument form with a last
        // argument of 0.
        openSelectForMsgForward(from, requestCode, 1, wxaLocalId, conversationId, msgId, "", "", extraIntent, 0);
    }

    /**
     * Share variant of the forward picker: the ids are 0 and msgId is null, so only the tips and
     * extraIntent carry content.
     */
    public static void openSelectForShare(Activity from, int requestCode, CharSequence warningTitle, CharSequence contents, Intent extraIntent) {
        openSelectForMsgForward(from, requestCode, 1, 0, 0, null, warningTitle, contents, extraIntent, 0);
    }

    /**
     * Copies CommonSelectParams field by field into the given intent, or into a new
     * CommonSelectActivity intent when none is given; a caller-supplied intent keeps whatever
     * component it already has. Preselected contacts, fixed ids and initial ids are written even
     * when null, unlike putIntent(Param).
     */
    public static Intent obtainSelectForMsgMultiForward(Context context, CommonSelectFragment.CommonSelectParams commonSelectParams, final IIntentCallback callback, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, CommonSelectActivity.class);
        }

        intent.putExtra("extra_key_select_title", commonSelectParams.title);
        intent.putExtra("extra_key_select_tips_title", commonSelectParams.tipTitle);
        intent.putExtra("extra_key_select_tips", commonSelectParams.tip);
        intent.putExtra("extra_key_select_confirm_type", commonSelectParams.confirmType);
        intent.putExtra("popupAnimation", commonSelectParams.isShowPopupAnim);
        intent.putExtra("extra_key_multi_select", commonSelectParams.mMultiSelect);
        intent.putExtra("extra_key_select_sense", commonSelectParams.mSelectSence);
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", commonSelectParams.isShowCircleCorpFolder);
        if (commonSelectParams.mItemFilterType != 0) {
            intent.putExtra("extra_key_item_filter_type", commonSelectParams.mItemFilterType);
        }
        intent.putExtra("select_extra_key_max_select_count", commonSelectParams.mMaxSelectCount);
        if (commonSelectParams.mMaxSelectExceedLimitText != null) {
            intent.putExtra("select_extra_key_max_select_exceed_limit_text", commonSelectParams.mMaxSelectExceedLimitText);
        }

        intent.putExtra("extra_key_select_init_data", commonSelectParams.selectedContacts);
        intent.putExtra("select_extra_key_fixed_item_ids", commonSelectParams.mSelectFixedItemIds);
        intent.putExtra("select_extra_key_is_for_attendance", commonSelectParams.isConfirmBtnAlwaysEnabled);

        if (commonSelectParams.savedData != null) {
            intent.putExtra("select_extra_key_key_saved_data", commonSelectParams.savedData);
        }

        intent.putExtra("select_extra_key_forward_op_type", commonSelectParams.forwardOpType);
        intent.putExtra("select_extra_key_select_init_ids", commonSelectParams.initSelected);
        intent.putExtra("select_extra_forward_op_can_change", commonSelectParams.forwardOpCanChange);
        intent.putExtra("select_extra_key_forward_op_hidden", commonSelectParams.forwardOpHidden);

        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result",
                    IntentFactory.build(callback));
        }
        // Logs the flags in hex before they are changed, so the log shows what the incoming intent
        // carried.
        WwLog.w(TAG, "obtainSelectForMsgMultiForward", Integer.toHexString(intent.getFlags()));

        // An intent started for a result while carrying FLAG_ACTIVITY_NEW_TASK gets a canceled
        // result at once. From API 26 only that flag is removed; below it, where
        // Intent.removeFlags does not exist, all flags are cleared with setFlags(0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(0);
        }
        return intent;
    }

    /**
     * Forward intent with confirm type 1, zero ids, an empty msgId, FORWARD_NO_OP and techType 0;
     * the tips and extra intent come from the caller.
     */
    public static Intent obtainSelectForMsgForward(Activity context, CharSequence warningTitle, CharSequence contents, Intent extra) {
        return obtainSelectForMsgForward(context, 1, 0, 0, "", warningTitle, contents, extra, ForwardOpType.FORWARD_NO_OP, 0);
    }

    /**
     * Passes FORWARD_NO_OP as the forward op type and moves its own last argument into the
     * techType slot, so that value ends up OR-ed into the hidden-folder mask rather than written
     * as select_extra_key_forward_op_type.
     */
    public static void openSelectForMsgForward(Activity activity, int requestCode, int confirmType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType) {
        WwLog.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        openSelectForMsgForward(activity, requestCode, confirmType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, ForwardOpType.FORWARD_NO_OP, forwardOpType);
    }

    /**
     * Builds with the standard forward scene and title, then starts it for a result on the given
     * activity.
     */
    public static void openSelectForMsgForward(Activity activity, int requestCode, int confirmType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType, int techType) {
        WwLog.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        final Intent intent = obtainSelectForMsgForward(activity, confirmType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, forwardOpType, techType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Supplies scene 102 (SELECT_SENCE_FOR_CONVERSATION_FORWARD) and the contact_select title.
     */
    public static Intent obtainSelectForMsgForward(Activity from, int confirmType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType, int techType) {
        return obtainSelectForMsgForward(from, confirmType, AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD, WwUtil.getString(R.string.contact_select), wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, forwardOpType, techType);
    }

    /**
     * Core forward builder used by most of the overloads above. It reuses extraIntent when given,
     * so the caller's extras reach the picker, sets the component to CommonSelectActivity, and
     * writes single select, scene, title, message data, tips and forward mode.
     */
    public static Intent obtainSelectForMsgForward(Activity from, int confirmType, int select_senece, String mTitle, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType, int techType) {
        Intent intent;
        if (extraIntent == null) {
            intent = new Intent();
        } else {
            intent = extraIntent;
        }

        android.util.Log.i(TAG, "obtainSelectForMsgForward" + from.getClass().getName());
        if (from.getClass().getName() == QyDiskSettingActivity.class.getName()) {
            intent.putExtra("SELECT_EXTRA_KEY_forceHideGroupConversationFolder", true);
        }

        intent.setClass(from, CommonSelectActivity.class);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmType);

        // 设置选择场景
        intent.putExtra("extra_key_select_sense", select_senece);

        // 设置页面title
        intent.putExtra("extra_key_select_title", mTitle);

        // 消息的额外数据
        intent.putExtra("extra_key_extra_data_str", msgId);
        intent.putExtra("extra_key_extra_data_long1", wxaLocalId);
        intent.putExtra("extra_key_extra_data_long2", conversationId);

        // 设置提示标题
        intent.putExtra("extra_key_select_tips_title", warningTitle);
        // 设置提示
        intent.putExtra("extra_key_select_tips", contents);

        // 是逐条转发（不合并转发）还是合并转发
        intent.putExtra("select_extra_key_forward_op_type", forwardOpType);

        // 不显示群会话文件夹
        int filterType = AppSelectFolderNotShow.GROUP_CONVERSATION;
        // The group conversation bit is always set and techType is OR-ed in. Example: techType
        // OUT_FRIENDE (0x0002) gives 0x0001 | 0x0002 = 0x0003; techType 0 leaves 0x0001.
        intent.putExtra("extra_key_folder_not_show", filterType | techType);
        return intent;
    }

    /**
     * Meeting forward. It requires a callback and returns with a warning otherwise, because the
     * picker is started with startActivity and reports only through that callback. It marks the
     * request as coming from a meeting and sends no tip title or message data.
     */
    public static void openSelectForMsgForwardForMeeting(Context from, int confirmType, CharSequence contents, CommonSelectActivity.IOnSelectContactWithOpTypeResult callback, int forwardOpType) {
        // 校验
        if (callback == null) {
            WwLog.w(TAG, "openSelectForMsgForward(...IOnSelectContactResult) MUST set callback");
            return;
        }

        final Intent intent = new Intent();
        // 把 cb 存进去
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        intent.setClass(from, CommonSelectActivity.class);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmType);

        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD);

        // 设置页面title
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // 设置提示
        intent.putExtra("extra_key_select_tips", contents);

        // 是逐条转发（不合并转发）还是合并转发
        intent.putExtra("select_extra_key_forward_op_type", forwardOpType);

        intent.putExtra("select_extra_key_id_from_meeting", true);

        // 打开界面
        from.startActivity(intent);
    }

    /**
     * Callback-based forward that returns false and starts nothing when callback is null, and true
     * once startActivity has been called. The literal scene 102 is the value of
     * SELECT_SENCE_FOR_CONVERSATION_FORWARD.
     */
    public static boolean openSelectForMsgForward(
            Context activity,
            int confirmType,
            long wxaLocalId,
            long conversationId,
            String msgId,
            CharSequence warningTitle,
            CharSequence contents,
            CommonSelectActivity.IOnSelectContactWithOpTypeResult callback,
            int forwardOpType) {
        if (callback == null) {
            WwLog.w(TAG, "openSelectForMsgForward(...IOnSelectContactResult) MUST set callback");
            return false;
        }
        WwLog.d(TAG, "openSelectForMsgForward", wxaLocalId, conversationId, msgId, warningTitle, contents);
        Intent intent = new Intent();
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        intent.setClass(activity, CommonSelectActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmType);
        intent.putExtra("extra_key_select_sense", 102);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_extra_data_str", msgId);
        intent.putExtra("extra_key_extra_data_long1", wxaLocalId);
        intent.putExtra("extra_key_extra_data_long2", conversationId);
        intent.putExtra("extra_key_select_tips_title", warningTitle);
        intent.putExtra("extra_key_select_tips", contents);
        intent.putExtra("select_extra_key_forward_op_type", forwardOpType);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Same flow as the overload above for the IOnSelectContactResult callback type, but no forward
     * op type extra is written.
     */
    public static boolean openSelectForMsgForward(
            Context activity,
            int confirmType,
            long wxaLocalId,
            long conversationId,
            String msgId,
            CharSequence warningTitle,
            CharSequence contents,
            CommonSelectActivity.IOnSelectContactResult callback) {
        if (callback == null) {
            WwLog.w(TAG, "openSelectForMsgForward(...IOnSelectContactResult) MUST set callback");
            return false;
        }
        WwLog.d(TAG, "openSelectForMsgForward", wxaLocalId, conversationId, msgId, warningTitle, contents);
        Intent intent = new Intent();
        intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        intent.setClass(activity, CommonSelectActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra("extra_key_multi_select", false);
        intent.putExtra("extra_key_select_confirm_type", confirmType);
        intent.putExtra("extra_key_select_sense", 102);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_extra_data_str", msgId);
        intent.putExtra("extra_key_extra_data_long1", wxaLocalId);
        intent.putExtra("extra_key_extra_data_long2", conversationId);
        intent.putExtra("extra_key_select_tips_title", warningTitle);
        intent.putExtra("extra_key_select_tips", contents);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Routes to the private ten-argument Fragment overload with FORWARD_SINGLE_SEL, which uses
     * techType 0 and starts the picker from the fragment, so onActivityResult reaches the
     * fragment.
     */
    public static void openSelectForMsgForwardSurpportMulti(Fragment from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent) {
        Log.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        openSelectForMsgForward(from, requestCode, confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, ForwardOpType.FORWARD_SINGLE_SEL);
    }

    /**
     * Same, but the caller's techType is OR-ed into the hidden-folder mask.
     */
    public static void openSelectForMsgForwardSurpportMulti(Fragment from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int techType) {
        Log.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        openSelectForMsgForward(from, requestCode, confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, ForwardOpType.FORWARD_SINGLE_SEL, techType);
    }

    /**
     * from.getActivity() supplies the Activity the builder needs, so this relies on the fragment
     * being attached when it runs.
     */
    private static void openSelectForMsgForward(Fragment from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType) {
        Log.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        final Intent intent = obtainSelectForMsgForward(from.getActivity(), confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, forwardOpType, 0);
        from.startActivityForResult(intent, requestCode);
    }

    private static void openSelectForMsgForward(Fragment from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType, int techType) {
        final Intent intent = obtainSelectForMsgForward(from.getActivity(), confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, forwardOpType, techType);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity variant: forwarding is fixed to FORWARD_SINGLE_SEL and the argument named
     * forwardOpType becomes the techType mask.
     */
    public static void openSelectForMsgForwardSurpportMulti(Activity from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent, int forwardOpType) {
        WwLog.d(TAG, "openSelectForMsgForward", requestCode, new Long(wxaLocalId), new Long(conversationId), msgId, warningTitle, contents);
        openSelectForMsgForward(from, requestCode, confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, ForwardOpType.FORWARD_SINGLE_SEL, forwardOpType);
    }

    /**
     * techType 0, so only the group conversation folder is hidden.
     */
    public static void openSelectForMsgForwardSurpportMulti(Activity from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents, Intent extraIntent) {
        openSelectForMsgForwardSurpportMulti(from, requestCode, confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, extraIntent, 0);
    }


    /**
     * No extra intent and a last argument of 0, which the ten-argument overload turns into
     * FORWARD_NO_OP with techType 0.
     */
    public static void openSelectForMsgForward(Activity from, int requestCode, int confirmForwardType, long wxaLocalId, long conversationId, String msgId, CharSequence warningTitle, CharSequence contents) {
        openSelectForMsgForward(from, requestCode, confirmForwardType, wxaLocalId, conversationId, msgId, warningTitle, contents, null, 0);
    }

    /**
     * Minimal forward picker: single select, forward scene and title only, with no tips, message
     * data or folder mask.
     */
    public static void openSelectForMsgForward(Activity from, int requestCode) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment form of the minimal forward picker.
     */
    public static void openSelectForMsgForward(Fragment from, int requestCode) {
        final Intent intent = new Intent(from.getActivity(), CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_CONVERSATION_FORWARD);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Single-select reminder picker bound to a conversation id, with the reminder title.
     */
    public static void openSelectForMsgRemainder(Activity from, int requestCode, long convID) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_REMAINDER);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_remainder_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment form of the reminder picker.
     */
    public static void openSelectForMsgRemainder(Fragment from, int requestCode, long convID) {
        final Intent intent = new Intent(from.getActivity(), CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为单选
        intent.putExtra("extra_key_multi_select", false);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_REMAINDER);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_remainder_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Mail recipient picker: multi select starting with contactItem preselected, the circle corp
     * folder shown, a 2000 cap, users without e-mail filtered out, a mail-specific empty state and
     * the group conversation folder hidden. extra_key_select_from marks the source as mail (1).
     */
    public static void openSelectForMail(Activity from, int requestCode, ContactItem[] contactItem) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);

        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);

        intent.putExtra("extra_key_select_init_data", contactItem);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置来源
        intent.putExtra("extra_key_select_from", AppSelectFrom.SELECT_SENCE_FROM_MAIL);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
        intent.putExtra("select_extra_key_max_select_count", 2000);

        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_USER_NONE_EMAIL);

        intent.putExtra("select_extra_key_empty_drawable_res", R.drawable.mail_icon_hide);
        intent.putExtra("select_extra_key_empty_desc_text", WwUtil.getString(R.string.contact_list_send_mail_empty));
        intent.putExtra("extra_key_folder_not_show", AppSelectFolderNotShow.GROUP_CONVERSATION);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Shorter mail picker with the same 2000 cap and no-e-mail filter, but without preselection,
     * empty state or folder mask.
     */
    public static void openSelectForMail(Activity from, int requestCode, long convID) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_NEW_CONVERSATION);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("select_extra_key_max_select_exceed_limit_text",
                WwUtil.getString(R.string.new_conversation_contact_select_exceed_limit, 2000));
        intent.putExtra("select_extra_key_max_select_count", 2000);
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_USER_NONE_EMAIL);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    //激励红包入口
    public static void openSelectForIncentiveRedEnvelope(Activity from, int requestCode, long convID) {
        // Red-envelope picker for a conversation, multi select with popup animation.
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_INCENTIVE_RED_ENVELOPE);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    //激励红包入口
    public static void openSelectForIncentiveRedEnvelope(Activity from, int
            requestCode, long convID, ContactItem[] list) {
        // Variant that preselects list and uses the red-envelope title; it sets no popupAnimation
        // extra.
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        intent.putExtra("extra_key_select_init_data", list);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_INCENTIVE_RED_ENVELOPE);
        // 设置标题
        intent.putExtra("extra_key_select_title",
                WwUtil.getString(R.string.contact_red_envelope_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    //激励红包入口
    public static void openSelectForIncentiveRedEnvelope(Fragment from, int requestCode,
                                                         long convID) {
        // Fragment variant without popup animation or preselection.
        final Intent intent = new Intent(from.getActivity(), CommonSelectActivity.class);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_INCENTIVE_RED_ENVELOPE);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Group mail picker. The filter mask combines no e-mail and no self: 0x0001 | 0x0080 = 0x0081.
     */
    public static void openSelectForGroupMail(Activity from, int requestCode, long convID) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_GROUP_MAIL);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 过滤没有邮箱的成员和自己本人
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_USER_NONE_EMAIL | AppSelectFilterType.SELECT_FILTER_TYPE_NO_SELF);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment form with the same 0x0081 filter.
     */
    public static void openSelectForGroupMail(Fragment from, int requestCode, long convID) {
        final Intent intent = new Intent(from.getActivity(), CommonSelectActivity.class);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_GROUP_MAIL);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // 过滤没有邮箱的成员和自己本人
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_USER_NONE_EMAIL | AppSelectFilterType.SELECT_FILTER_TYPE_NO_SELF);
        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Multi-select group PSTN picker for one conversation.
     */
    public static void openSelectForGroupPstn(Activity from, int requestCode, long convID) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_GROUP_PSTN);
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 点击选择单人语音通话或选择多人语音通话
     *
     * @param needAutoJumpToVoipPage 为 true 时单选并过滤自己
     * @param isSingleSelectVideo    是否视频通话
     */
    public static void openSelectForGroupVoip(Activity from, final int requestCode, long convID,
                                              boolean isSingleSelectVideo,
                                              boolean needAutoJumpToVoipPage,
                                              boolean isNeedShowMeetingtips) {
        // ConversationVoipSelectListActivity is the target. With needAutoJumpToVoipPage true the
        // picker is single select and filters out the current user; otherwise it is multi select
        // with no filter extra.
        final Intent intent = new Intent(from, ConversationVoipSelectListActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        if (needAutoJumpToVoipPage) {
            intent.putExtra("extra_key_multi_select", false);
            intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_NO_SELF);
        } else {
            // 设置选择模式为多选
            intent.putExtra("extra_key_multi_select", true);
        }
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_GROUP_VOIP);

        // Marks the picker as internal-only when ConversationEngine reports the conversation as
        // not external.
        intent.putExtra("select_extra_key_local_interior", !ConversationEngine.getInstance().isExternal(convID));

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        intent.putExtra("extra_key_select_conver_id", convID);
        // The video flag travels inside the saved-data bundle under the key videoTalk rather than
        // as its own extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean("videoTalk", isSingleSelectVideo);
        intent.putExtra("select_extra_key_key_saved_data", bundle);
        intent.putExtra("select_extra_key_show_invite_wechat", true);
        intent.putExtra("select_extra_key_is_show_all_select_btn", true);
        intent.putExtra("select_extra_key_is_can_show_meetingtips", isNeedShowMeetingtips);

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the add-participant picker for a call without starting it. The scene defaults to the
     * single-chat add-member scene and switches to the group add-member scene, with the
     * conversation's local id from getId() sent, only when a conversation with remote id convID
     * exists and is not single. A convID of 99 skips the lookup.
     */
    public static Intent obtainVoipCallSelectForMulti(final Activity from, long[] fixedContactItemIds, long convID,
                                                      final SelectFactoryConstant.IOnSelectResult callback,
                                                      IOnItemClick itemClickListener) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        ConversationItem item = null;

        if (99L != convID) {
            item = ConversationEngine.getInstance().getConversationItemByRemoteId(convID);
        }

        int select_scene = AppSelectSence.SELECT_SENCE_FOR_GROUP_VOIP_ADD_MEMBER_FOR_SINGLE;
        if (null != item && !ConversationEngine.getInstance().isSingleConversation(item.getId())) {
            select_scene = AppSelectSence.SELECT_SENCE_FOR_GROUP_VOIP_ADD_MEMBER;
            intent.putExtra("extra_key_select_conver_id", item.getId());
        }
        WwLog.d(TAG, "obtainVoipCallSelectForMulti():", convID, select_scene);

        // The cap comes from VoipUtil.getVoipMaxSize(), and the same value fills the exceed text,
        // so the two agree.
        int max_count = VoipUtil.getVoipMaxSize();

        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        intent.putExtra("select_extra_key_is_show_circle_corp_folder", true);
        // 是否显示多选头部
        intent.putExtra("extra_key_show_multi_select_banner", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", select_scene);
        // 固定item数据
        intent.putExtra("select_extra_key_fixed_item_ids", fixedContactItemIds);
        //设置最大数量
        intent.putExtra("select_extra_key_max_select_count", max_count);
        //设置超出最大数量的提示文案
        intent.putExtra("select_extra_key_max_select_exceed_limit_text", WwUtil.getString(R.string.pstn_contact_select_exceed_limit, max_count));
        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));
        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        }
        // The item-click listener is packed under its own key; IOnItemClick's generic onCallback
        // only logs, so its work is done in onItemClick.
        if (itemClickListener != null) {
            intent.putExtra("select_extra_key_on_special_item_click_listener", IntentFactory.build(itemClickListener));
        }

        intent.putExtra("select_extra_key_is_filter_wechat_user", true);
        intent.putExtra("select_extra_key_is_show_star_contact_folder", true);
        return intent;

    }

    /**
     * Department picker in DepartmentSelectActivity, after copying tips and confirm type from the
     * launcher's intent. fixedDepartmentIds go under the generic fixed item key, and the filter
     * shows departments only.
     */
    public static void openDepartmentSelect(Activity from, int requestCode, long[] fixedDepartmentIds, List<ContactItem> tempList) {

        final Intent intent = new Intent(from, DepartmentSelectActivity.class);

        Activity activity = from;
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
        }

        intent.putExtra("select_extra_key_fixed_item_ids", fixedDepartmentIds);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_SELECT_DEPT);
        // 只显示部门
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_DEPT_ONLY);

        // An array is always sent: a null or empty tempList becomes a zero-length array, otherwise
        // toArray fills the presized one. Example: three items give a length-3 array in list
        // order.
        ContactItem[] mSelectedContacts = new ContactItem[tempList == null ? 0 : tempList.size()];
        if (tempList != null && tempList.size() > 0) {
            mSelectedContacts = tempList.toArray(mSelectedContacts);
        }
        intent.putExtra("extra_key_select_init_data", mSelectedContacts);

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.select_dept_str));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openDepartmentSelect but with the batch-move scene.
     */
    public static void openDepartmentSelectForBatchMoveMember(Activity from, int requestCode, long[] fixedDepartmentIds, List<ContactItem> tempList) {

        final Intent intent = new Intent(from, DepartmentSelectActivity.class);

        Activity activity = from;
        if (activity.getIntent() != null) {
            Intent oldIntent = activity.getIntent();
            String warningTitle = oldIntent.getStringExtra("extra_key_select_tips_title");
            String contents = oldIntent.getStringExtra("extra_key_select_tips");
            int confirmType = oldIntent.getIntExtra("extra_key_select_confirm_type", -1);
            if (warningTitle != null) {
                intent.putExtra("extra_key_select_tips_title", warningTitle);
            }
            if (contents != null) {
                intent.putExtra("extra_key_select_tips", contents);
            }
            intent.putExtra("extra_key_select_confirm_type", confirmType);
        }

        intent.putExtra("select_extra_key_fixed_item_ids", fixedDepartmentIds);

        // 设置弹出的界面样式
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_BATCH_MOVE_MEMBER);
        // 只显示部门
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_DEPT_ONLY);

        ContactItem[] mSelectedContacts = new ContactItem[tempList == null ? 0 : tempList.size()];
        if (tempList != null && tempList.size() > 0) {
            mSelectedContacts = tempList.toArray(mSelectedContacts);
        }
        intent.putExtra("extra_key_select_init_data", mSelectedContacts);

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.select_dept_str));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Member picker for batch moving: users only, with the department passed through
     * Department.setCacheDepartment before the picker starts.
     */
    public static void openBatchMoveMemberSelect(Fragment from, Department department, int requestCode) {

        final Intent intent = new Intent(from.getActivity(), CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_BATCH_MOVE_MEMBER);
        // 只显示成员
        intent.putExtra("extra_key_item_filter_type", AppSelectFilterType.SELECT_FILTER_TYPE_USER_ONLY);
        Department.setCacheDepartment(department);

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_select));

        // 打开
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * requestCode is written as the select scene, while activityRequestCode is what
     * startActivityForResult receives; the title is a resource id resolved through
     * WwUtil.getString.
     */
    public static void openGroupMgrForbidSpeakMemberSelect(Activity from, int requestCode, long[] fixedMemberIds, long convID, int titleRstID, int activityRequestCode) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        //设置界面从下向上弹出
        intent.putExtra("popupAnimation", true);
        // 设置选择模式为多选
        intent.putExtra("extra_key_multi_select", true);
        // 设置选择场景
        intent.putExtra("extra_key_select_sense", requestCode);

        // 设置标题
        intent.putExtra("extra_key_select_title", WwUtil.getString(titleRstID));

        // 设置当前的会话ID
        intent.putExtra("extra_key_select_conver_id", convID);

        // 打开
        from.startActivityForResult(intent, activityRequestCode);
    }

    /**
     * Out-friend picker; fixed ids are sent only when the array is non-empty, and Weixin users are
     * not filtered.
     */
    public static void openOutFriendContactMultiSel(Activity from, int requestCode,
                                                    long[] fixedItemIds, boolean isOutCanSortByCrop, IIntentCallback callback) {
        final Intent intent = new Intent(from, CommonSelectActivity.class);
        intent.putExtra("extra_key_multi_select", true);
        intent.putExtra("extra_key_select_sense", AppSelectSence.SELECT_SENCE_FOR_OUT_FRIEND_CONTACT);
        intent.putExtra("extra_key_select_title", WwUtil.getString(R.string.contact_out_friend_select));
        if (fixedItemIds != null && fixedItemIds.length > 0) {
            intent.putExtra("select_extra_key_fixed_item_ids", fixedItemIds);
        }

        intent.putExtra("select_extra_key_is_out_can_sort_by_crop", isOutCanSortByCrop);
        intent.putExtra("select_extra_key_is_filter_wechat_user", false);

        if (callback != null) {
            intent.putExtra("select_extra_key_on_select_result", IntentFactory.build(callback));
        }

        from.startActivityForResult(intent, requestCode);
    }

    //启动合并转发前需要判断用户是否选中了会话
    public static Boolean isConversationSelected(Intent data) {
        // Gives a three-way answer from the first decisive item: true when the first ContactItem
        // of type 1, 2 or 3 is type 3, false when it is type 1 or 2, and null when data is null,
        // the extra is missing or unreadable, or no item has one of those types. Example: [type 5,
        // type 3, type 2] gives true, because type 5 is skipped and type 3 comes first.
        Boolean isSelectedConv = null;
        if (data != null) {
            Parcelable[] parcelables = null;
            try {
                parcelables = data.getParcelableArrayExtra("extra_key_select_result");
            } catch (Exception e) {
                WwLog.w(TAG, "isConversationSelected", e);
            }

            if (parcelables != null) {
                for (Parcelable p : parcelables) {
                    if (p instanceof ContactItem) {
                        ContactItem contact = (ContactItem) p;
                        if (3 == contact.mType) {
                            isSelectedConv = true;
                            break;
                        } else if (1 == contact.mType || 2 == contact.mType) {
                            isSelectedConv = false;
                            break;
                        }
                    }
                }
            }
        }

        return isSelectedConv;
    }

    /**
     * false for a null intent or when the flag is absent.
     */
    public static boolean isFromMessageList(Intent data){
        if (data != null){
            return data.getBooleanExtra("select_extra_key_is_from_message_list", false);
        }
        return false;
    }

    /**
     * Adds the forward summary to intent, creating one when it is null, and returns that same
     * object so it can be handed on as an extraIntent argument.
     */
    public static Intent fillForwardIntent(Intent intent, ResourceKey summary) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("select_extra_key_forward_summary", summary);
        return intent;
    }

    // 文档@人选择器
    public static void openDocAtMemberSelect(Activity from,
                                             long[] selectedDepartmentIds,
                                             long[] selectedContactItemsIds,
                                             long[] selectedConvIds,
                                             final SelectFactoryConstant.IOnSelectResult callback,
                                             boolean forceUpdateData) {
        // Builds a CommonSelectFragment_CommonSelectParams for choosing people to mention in a
        // document and starts it with startActivity, so the choice comes back only through
        // callback; a null callback ends the call first. The scene is assigned twice, and the
        // later SELECT_SENCE_FOR_JSAPI_CONTACT (126) is the one sent.
        if (callback == null) {
            return;
        }
        final CommonSelectFragment_CommonSelectParams params = new CommonSelectFragment_CommonSelectParams();
        // 设置选择场景
        params.mSelectSence = AppSelectSence.SELECT_SENCE_FOR_PARAM_CONFIG;
        params.loadDepartmentAutoSkipRoot = false;
        params.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal();
        params.isShowFrameworkFolder = true;
        // 设置弹出的界面样式
        params.isShowPopupAnim = true;
        // 设置选择模式为多选
        params.mMultiSelect = true;
        // 设置标题
        params.title = WwUtil.getString(R.string.cloud_disk_select_title);
        // 设置数量限制及文案
        params.mMaxSelectCount = 300;
        // The cap and the exceed text both use 300.
        params.mMaxSelectExceedLimitText = WwUtil.getString(R.string.cloud_disk_select_limit, 300);


        // 初始选中的 id
        params.initSelectedDepartmentIds = selectedDepartmentIds;
        // Departments, members and conversations are preselected through separate arrays, each
        // passed on as given.
        params.initSelected = selectedContactItemsIds;
        params.initSelectedConvIds = selectedConvIds;

        params.searchDataModel = 118;

        params.mItemFilterType = AppSelectFilterType.SELECT_FILTER_TYPE_FILTER_CIRCLE_CORP_DEPT_AND_USER;
        params.isDepartmentCanBeSelected = false;
        params.isSelectDepartmentChildren = 2;
        params.isShowAllSelectBtn = true;
        params.isNeedLoadFrameworkAuto = true;
        params.isShowGroupConvFolder = true;
        params.isSupportChooseGroupMember = true;
        params.isFilterExternalGroup = false;
        params.isNeedOutFriendFolder = true;

        // Overrides the PARAM_CONFIG scene set at the top.
        params.mSelectSence = AppSelectSence.SELECT_SENCE_FOR_JSAPI_CONTACT;
        params.mIsAtPerson = true;

        // 个人模式
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            // 添加外部成员文件夹
            params.isNeedOutFriendFolder = true;
            // 不过滤微信用户
            params.mIsFilterWechatUser = false;
            // In a personal-mode corporation the search data model changes from 118 to 103 and
            // Weixin users are no longer filtered.
            params.searchDataModel = 103;
        }


        if (callback != null) {
            params.intentCallback = callback;
        }

        // 打开 Activity
        from.startActivity(obtainIntent(from, params));
    }


    /**
     * Int codes sent under extra_key_select_sense, and by openGroupSettingSelect also under
     * extra_key_scene. They are plain ints, so a receiver can tell scenes apart only by value.
     */
    public static class AppSelectSence {
        /**
         * 非法值
         */
        public static final int SELECT_SENCE_UNKOWN = 0;
        /**
         * 新建会话
         */
        public static final int SELECT_SENCE_FOR_NEW_CONVERSATION = 100;
        /**
         * 参数配置
         */
        public static final int SELECT_SENCE_FOR_PARAM_CONFIG = 9999;
        /**
         * 手机通讯录
         */
        public static final int SELECT_SENCE_FOR_PHONE_CONTACT = 2000;

        /**
         * 添加群管理员
         */
        public static final int SELECT_SENCE_FOR_ADD_GROUP_ADMIN = 2001;

        /**
         * 移除群管理员
         */
        public static final int SELECT_SENCE_FOR_REMOVE_GROUP_ADMIN = 2002;

        /**
         * 对外的scheme
         */
        public static final int SELECT_SENCE_FOR_OUTSCHEME_FOR_NEW_CONVERSATION = 1000;
        //云盘
        public static final int SELECT_SENCE_FOR_CLOUD_DISK = 117;
        /**
         * 日历成员设置
         */
        public static final int SELECT_SENCE_FOR_FOLLOW_CALENDAR_CONTACT = 128;
        /**
         * 日历参与人选择
         */
        public static final int SELECT_SENCE_FOR_ADD_CALENDAR_CONTACT = 129;

        /**
         * 会话转发
         */
        public static final int SELECT_SENCE_FOR_CONVERSATION_FORWARD = 102;
        /**
         * 添加会话成员
         */
        public static final int SELECT_SENCE_FOR_CONVERSATION_MEMBER_ADD = 2100;
        /**
         * 会话成员移除
         */
        public static final int SELECT_SENCE_FOR_CONVERSATION_MEMBER_RM = 116;
        /**
         * 添加语音通话会话
         */
        public static final int SELECT_SENCE_FOR_GROUP_VOIP = 110;
        /**
         * 在会话中添加语音通话成员
         */
        public static final int SELECT_SENCE_FOR_GROUP_VOIP_ADD_MEMBER = 111;
        /**
         * 单聊中添加语音通话成员
         */
        public static final int SELECT_SENCE_FOR_GROUP_VOIP_ADD_MEMBER_FOR_SINGLE = 112;
        /**
         * 选择部门
         */
        public static final int SELECT_SENCE_FOR_SELECT_DEPT = 113;
        /**
         * 公费电话单人拨打
         */
        public static final int SELECT_SENCE_FOR_PSTN = 104;
        /**
         * web调用js
         */
        public static final int SELECT_SENCE_FOR_WEB_JS = 108;
        /**
         * 批量移动成员
         */
        public static final int SELECT_SENCE_FOR_BATCH_MOVE_MEMBER = 114;

        /**
         * 重要联系人
         */
        public static final int SELECT_SENCE_FOR_IMPROTANT_CONTACT = 115;

        /**
         * 103 is the reminder scene sent by openSelectForMsgRemainder.
         */
        public static final int SELECT_SENCE_FOR_REMAINDER = 103;
        /**
         * 企业应用消息
         */
        public static final int SELECT_SENCE_FOR_ENTERPRISE_APP_MESSAGE = 127;
        /**
         * Holds the value 122, the same as SELECT_SENCE_FOR_ATTENDANCE_REPORT_REMOVE, so a
         * receiver comparing values sees the two as one scene.
         */
        public static final int SELECT_SENCE_FOR_CONFIRM_READ_DOC = 122;
        /**
         * 群邮件
         */
        public static final int SELECT_SENCE_FOR_GROUP_MAIL = 105;

        /*群公费电话*/
        public static final int SELECT_SENCE_FOR_GROUP_PSTN = 107;

        /**
         * 激励红包
         */
        public static final int SELECT_SENCE_FOR_INCENTIVE_RED_ENVELOPE = 109;
        /**
         * 118 to 120 are the forbid-speak scenes; openGroupMgrForbidSpeakMemberSelect takes its
         * scene from the caller.
         */
        public static final int SELECT_SENCE_FOR_GROUP_MGR_FORBID_SPEAK_ADD = 118;
        public static final int SELECT_SENCE_FOR_GROUP_MGR_FORBID_SPEAK_BAN_REMOVE = 119;
        public static final int SELECT_SENCE_FOR_GROUP_MGR_FORBID_SPEAK_UNBAN_REMOVE = 120;

        /**
         * Scene sent by openOutFriendContactMultiSel.
         */
        public static final int SELECT_SENCE_FOR_OUT_FRIEND_CONTACT = 121;

        //考勤统计中添加人员
        public static final int SELECT_SENCE_FOR_ATTENDANCE_REPORT_ADD = 123;
        //考勤统计中移除人员
        public static final int SELECT_SENCE_FOR_ATTENDANCE_REPORT_REMOVE = 122;
        /**
         * 设置汇报人
         */
        public static final int SELECT_SENCE_FOR_OA_REPORTER_SET = 124;
        /**
         * 选择个人名片好友
         */
        public static final int SELECT_SENCE_FOR_PERSONAL_CARD = 125;

        //JSAPI选人入口
        public static final int SELECT_SENCE_FOR_JSAPI_CONTACT = 126;
    }

    /**
     * Single-bit flags combined with | into the extra_key_folder_not_show mask. Example:
     * GROUP_CONVERSATION | OUT_FRIENDE = 0x0003 hides both folders.
     */
    public static class AppSelectFolderNotShow {
        /**
         * 群会话文件夹
         */
        public static final int GROUP_CONVERSATION = 0x0001;
        /**
         * 外部联系人文件夹
         */
        public static final int OUT_FRIENDE = 0x0002;

        /**
         * 外部群文件夹
         */
        public static final int EXTERNAL_FOLER = 0x0004;

        /**
         * 非法值
         */
        public static final int SELECT_SENCE_UNKOWN = 0;
    }

    /**
     * Intent参数 过滤类型
     */
    public static class AppSelectFilterType {
        /**
         * Flags for extra_key_item_filter_type, combined with |. NONE (0) is the value Param and
         * CommonSelectParams treat as "do not send".
         */
        public static final int SELECT_FILTER_TYPE_NONE = 0x0000;
        //过滤没有邮箱，手机的联系人
        public static final int SELECT_FILTER_TYPE_USER_NONE_EMAIL = 0x0001;
        public static final int SELECT_FILTER_TYPE_USER_NONE_PHONE_MOBILE = 0x0002;
        public static final int SELECT_FILTER_TYPE_USER_HIDE_PHONE_MOBILE = 0x0004;
        /**
         * DEPT_ONLY (0x0008) is what both department pickers send.
         */
        public static final int SELECT_FILTER_TYPE_DEPT_ONLY = 0x0008;
        //只要联系人,过滤部门不显示文件夹
        public static final int SELECT_FILTER_TYPE_USER_ONLY = 0x0010;
        // 过滤外部联系人
        public static final int SELECT_FILTER_TYPE_CORP_USER_ONLY = 0x0020;
        // 过滤外部群下的
        public static final int SELECT_FILTER_TYPE_CORP_ONLY = 0x0040;
        //过滤自己
        public static final int SELECT_FILTER_TYPE_NO_SELF = 0x0080;

        // 过滤自己加入的外部群不允许选择
        public static final int SELECT_FILTER_TYPE_FILTER_CIRCLE_CORP_DEPT_AND_USER = 0x0400;

        /**
         * 0x800 is the bit right after 0x0400.
         */
        public static final int SELECT_FILTER_TYPE_NO_WX_USER = 0x800;

        /**
         * 只允许选择1个机器人会话
         */
        public static final int SELECT_FILTER_TYPE_SINGLE_ROBOT_CONV = 0x8000;
        //不搜索外部群
        public static final int SELECT_FILTER_TYPE_NO_EXTERNAL_CONVERSATION = 0x1000;
    }

    /**
     * 联系人来源
     */
    public static class AppSelectFrom {
        /**
         * Values for extra_key_select_from; openSelectForMail sends MAIL (1).
         */
        public static final int SELECT_SENCE_FROM_DEFAULT = 0;
        public static final int SELECT_SENCE_FROM_MAIL = 1;

    }

    /**
     * 转发的方式
     */
    public static class ForwardOpType {
        /**
         * -1 marks no forward mode; the forward builders send it when no mode is chosen, and
         * IOnForwardSelectResult passes -1 on every callback.
         */
        public static final int FORWARD_NO_OP = -1;
        /**
         * 0 is also what getForwardOpTypeFromIntent returns for a null intent or a missing extra.
         */
        public static final int FORWARD_SINGLE_SEL = 0;
        public static final int FORWARD_MULTI_SEL = 1;
    }

    /**
     * Adapts the raw IIntentCallback varargs to a typed onSelectReulst. A null or empty args, or
     * an args array whose runtime type is not ContactItem[], is reported as canceled with null
     * results; otherwise args itself is passed on as the results. The forward op type argument is
     * -1 in every branch.
     */
    public abstract static class IOnForwardSelectResult implements IIntentCallback {
        public abstract void onSelectReulst(final Activity from, final boolean canceled, final int forwardOpType, final ContactItem[] results);

        /**
         * Final, so subclasses implement onSelectReulst and cannot replace the conversion; any
         * exception thrown from onSelectReulst is caught and logged here instead of reaching the
         * code that invoked the callback.
         */
        @Override
        public final void onCallback(final Activity from, final Object... args) {
            try {
                if (args == null || args.length == 0) {
                    onSelectReulst(from, true, -1, null);
                } else {
                    // 如果数据类型不对
                    if (!(args instanceof ContactItem[])) {
                        // The check is on the varargs array object itself, so it passes only when
                        // the caller handed over an array whose runtime type is ContactItem[] or a
                        // subtype, not an Object[] that merely holds ContactItems.
                        onSelectReulst(from, true, -1, null);
                        return;
                    }

                    // 非取消情况（选中了成员）
                    onSelectReulst(from, false, -1, (ContactItem[]) args);
                }
            } catch (final Exception e) {
                android.util.Log.w(TAG, "onCallback onSelectReulst err: ", e);
            }
        }

        /**
         * Non-final default of false that subclasses may override.
         */
        public boolean hasNext() {
            return false;
        }
    }

    /**
     * Same conversion without the activity and the op type. This nested type is the one taken by
     * obtainIntent(Context, Param, ...), openNewCloudDiskFolderSelect and openJsApiContactSelect,
     * and is a different type from SelectFactoryConstant.IOnSelectResult.
     */
    public abstract static class IOnSelectResult implements IIntentCallback {
        public abstract void onSelectReulst(final boolean canceled, final ContactItem[] results);

        @Override
        public final void onCallback(final Activity from, final Object... args) {
            try {
                if (args == null || args.length == 0) {
                    onSelectReulst(true, null);
                } else {
                    // 如果数据类型不对
                    if (!(args instanceof ContactItem[])) {
                        onSelectReulst(true, null);
                        return;
                    }

                    // 非取消情况（选中了成员）
                    onSelectReulst(false, (ContactItem[]) args);
                }
            } catch (final Exception e) {
                // Logs through WwLog, while IOnForwardSelectResult logs through android.util.Log.
                WwLog.w(TAG, "onCallback onSelectReulst err: ", e);
            }
        }
    }

    /**
     * Variant that also passes the activity to onSelectTempReulst; canceled and null results
     * follow the same rules as the other adapters.
     */
    public abstract static class IOnSelectTempResult implements IIntentCallback {
        public abstract void onSelectTempReulst(final Activity from, final boolean canceled, final ContactItem[] results);

        @Override
        public final void onCallback(final Activity from, final Object... args) {
            try {
                if (args == null || args.length == 0) {
                    onSelectTempReulst(from, true, null);
                } else {
                    // 如果数据类型不对
                    if (!(args instanceof ContactItem[])) {
                        onSelectTempReulst(from, true, null);
                        return;
                    }

                    // 非取消情况（选中了成员）
                    onSelectTempReulst(from, false, (ContactItem[]) args);
                }
            } catch (final Exception e) {
                WwLog.w(TAG, "onCallback onSelectTempReulst err: ", e);
            }
        }

        public boolean hasNext() {
            return false;
        }

    }

    /**
     * Listener packed by obtainVoipCallSelectForMulti; onItemClick receives the activity and the
     * clicked conversation id and returns a boolean.
     */
    public abstract static class IOnItemClick implements IIntentCallback {

        public abstract boolean onItemClick(final Activity from, long convID);

        @Override
        @Deprecated
        public final void onCallback(final Activity from, final Object... args) {
            // The generic callback is deprecated and only logs a warning, so anything dispatched
            // through onCallback does not reach onItemClick.
            WwLog.w(TAG, "IOnItemClick use onItemClick instead");
        }
    }
}
