/*
 * Holds the String keys, plus four int request codes, that callers use to put and read named extra
 * values for a selection flow. Every key is a compile-time constant, so other classes compile the
 * literal into their own code and only the exact string value matters at runtime. Renaming a
 * constant is harmless, but changing its value breaks any writer or reader built against the old
 * value. The one piece of runtime state is transitiveExtra, a shared static list built from this
 * class by IntentUtil.genTransitiveExtra. Reading a key constant from another class does not
 * initialize this class; reading transitiveExtra does.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.controller.IntentUtil;

import java.util.LinkedList;

/**
 * Has only static members and the implicit public no-argument constructor, so nothing here needs
 * an instance.
 */
public class CommonSelectActivity_CommonSelectExtraKeys {
    /**
     * Built once, during class initialization, by handing this class object to
     * IntentUtil.genTransitiveExtra. The String keys below are constant variables, and Java
     * assigns those before running this initializer, so they already hold their values here even
     * though they are declared after it. The field is public, static and not final, so any code
     * can reassign it or change the list, and every reader shares that same list.
     */
    public static LinkedList<String> transitiveExtra = IntentUtil.genTransitiveExtra(CommonSelectActivity_CommonSelectExtraKeys.class);

    /**
     * Writer and reader must use the same constant or the identical literal, since a key that
     * differs by even one character is a different key and reads as absent.
     */
    public static final String SELECT_EXTRA_KEY_USERS_INIT = "select_extra_key_users_init";
    /**
     * These three values start with extra_key_select_ rather than the select_extra_key_ used by
     * most keys, so a search by value prefix will miss them.
     */
    public static final String SELECT_EXTRA_KEY_TITLE = "extra_key_select_title";
    public static final String SELECT_EXTRA_KEY_TIPS_TITLE = "extra_key_select_tips_title";
    public static final String SELECT_EXTRA_KEY_TIPS = "extra_key_select_tips";
    /**
     * Unlike its neighbours, this key is named for the outcome of the selection rather than for a
     * setting passed into it.
     */
    public static final String SELECT_EXTRA_KEY_SELECT_RESULT = "extra_key_select_result";
    public static final String SELECT_EXTRA_KEY_CONVERSATION_ID = "extra_key_select_conver_id";
    public static final String SELECT_EXTRA_KEY_CONFIRM_TYPE = "extra_key_select_confirm_type";
    public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG1 = "extra_key_extra_data_long1";
    public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG2 = "extra_key_extra_data_long2";
    public static final String SELECT_EXTRA_KEY_EXTRA_DATA_STR = "extra_key_extra_data_str";
    /**
     * The doubled word "key" appears in both the constant name and its value,
     * select_extra_key_key_saved_data, and has to be written that way.
     */
    public static final String SELECT_EXTRA_KEY_KEY_SAVED_DATA = "select_extra_key_key_saved_data";

    public static final String SELECT_EXTRA_KEY_ITEM_FILTER_TYPE = "extra_key_item_filter_type";
    /**
     * The string value mentions attendance while the constant names an always-enabled confirm
     * button. The value is what gets stored, so search code by this constant rather than by the
     * literal, and keep the literal unchanged to stay compatible with anything already built
     * against it.
     */
    public static final String SELECT_EXTRA_KEY_IS_CONFIRM_BTN_ALWAYS_ENABLED = "select_extra_key_is_for_attendance";
    public static final String SELECT_EXTRA_KEY_OUT_FRIEND_TYPE = "select_extra_key_out_friend_type";
    public static final String SELECT_EXTRA_KEY_FILTER_TYPE_FOR_OUT_FRIENDS = "select_extra_key_filter_type_for_out_friends";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_SHARE_TO_BBS = "select_extra_key_is_show_share_to_bbs";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_IMPORTANT_CONTACT_FOLDER = "select_extra_key_is_show_important_contact_folder";
    public static final String SELECT_EXTRA_KEY_FIXED_DEPT_IDS = "select_extra_key_fixed_dept_ids";
    public static final String SELECT_EXTRA_KEY_IS_DISABLE_GROUP_CONV_SELECT_NOT_ADDED_USER = "select_extra_key_is_disable_group_conv_select_not_added_user";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_CONVERSATION_FROM_MAIL_MEMBER_ITEM = "select_extra_key_is_show_create_conversation_from_mail_member_item";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_TENCENT_PARTNER_FOLDER = "select_extra_key_is_show_tencent_partner_folder";
    /**
     * The _FORCE key on the next line has a value that extends this one, but the two are separate
     * keys: a reader that checks one does not see a value stored under the other.
     */
    public static final String SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN = "select_extra_key_is_show_all_select_btn";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN_FORCE = "select_extra_key_is_show_all_select_btn_force";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_STAR_CONTACT_FOLDER = "select_extra_key_is_show_star_contact_folder";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_INNER_SERVICE = "select_extra_key_is_show_inner_service";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_NEW_CONVERSATION_ITEM = "select_extra_key_is_show_create_new_conversation_item";
    public static final String SELECT_EXTRA_KEY_IS_SELECT_DEPARTMENT_CHILDREN = "select_extra_key_is_select_department_children";
    public static final String SELECT_EXTRA_KEY_IS_DEPARTMENT_CAN_BE_SELECTED = "select_extra_key_is_department_can_be_selected";
    public static final String SELECT_EXTRA_KEY_IS_CHECK_ACTIVITED_AND_REALNAME = "select_extra_key_is_check_activited_and_realname";
    public static final String SELECT_EXTRA_KEY_FIXED_ITEM_IDS = "select_extra_key_fixed_item_ids";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_VIP_FOLDER = "select_extra_key_is_show_vip_folder";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_WECHAT_FRIEND_FOLDER = "select_extra_key_is_show_wechat_friend_folder";
    public static final String SELECT_EXTRA_KEY_IS_ONLY_MULTI_CONV = "select_extra_key_is_only_multi_conv";
    /**
     * The value spells upport, and it is a different key from SELECT_EXTRA_KEY_IS_SUPPORT_SEARCH
     * further down (select_extra_key_is_support_search); the two are not aliases.
     */
    public static final String SELECT_EXTRA_KEY_IS_UPPORT_CONTACT_SEARCH = "select_extra_key_is_upport_contact_search";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_CONVERSATION_FROM_SYSTEM_ITEM = "select_extra_key_is_show_create_conversation_from_system_item";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_CIRCLE_CORP_FOLDER = "select_extra_key_is_show_circle_corp_folder";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_UPGRADE_WX_ROOM_FOLDER = "select_extra_key_is_show_upgrade_wx_room_folder";
    public static final String SELECT_EXTRA_KEY_EMAILS = "select_extra_key_emails";
    public static final String SELECT_EXTRA_KEY_IS_FILTER_EXTERNAL_GROUP = "select_extra_key_is_filter_external_group";
    public static final String SELECT_EXTRA_KEY_MESSAGE_SOURCE_TYPE = "select_extra_key_message_source_type";
    public static final String SELECT_EXTRA_KEY_IS_DISABLE_GROUP_CONV_SELECT_WECHAT_USER = "select_extra_key_is_disable_group_conv_select_wechat_user";
    public static final String SELECT_EXTRA_KEY_IS_MERGE_FORWARD = "select_extra_key_is_merge_forward";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_ROOT_WHEN_EMPTY = "select_extra_key_is_show_root_when_empty";
    /**
     * Nothing in this class ties this minimum to SELECT_EXTRA_KEY_MAX_SELECT_COUNT, so a sender
     * can put a minimum of 5 with a maximum of 3 and nothing here rejects it.
     */
    public static final String SELECT_EXTRA_KEY_MIN_SELECTED_COUNT = "select_extra_key_min_selected_count";
    public static final String SELECT_EXTRA_KEY_IS_FILTER_CIRCLE_CORP_GROUP = "select_extra_key_is_filter_circle_corp_group";
    public static final String SELECT_EXTRA_KEY_IS_OUT_CAN_SORT_BY_CROP = "select_extra_key_is_out_can_sort_by_crop";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_TODO_ADD = "select_extra_key_is_show_todo_add";
    public static final String SELECT_EXTRA_KEY_MULTI_SELECT_LIST_VIEW_TYPE = "select_extra_key_multi_select_list_view_type";
    /**
     * This value has no select_extra_key_ prefix; the bare string show_fixed_icon_res_id is the
     * real key, and rewriting it to match the common pattern would change which entry is read.
     */
    public static final String SELECT_SHOW_FIXED_ICON_RES_ID = "show_fixed_icon_res_id";
    /**
     * FIXED_ITEM_IDS, FIXED_ITEM_STRING_IDS and FIXED_ITEMS are three independent keys, so a value
     * put under one is not visible under either of the others.
     */
    public static final String SELECT_EXTRA_KEY_FIXED_ITEM_STRING_IDS = "select_extra_key_fixed_item_string_ids";
    public static final String SELECT_EXTRA_KEY_FIXED_ITEMS = "select_extra_key_fixed_items";
    public static final String SELECT_EXTRA_KEY_NEED_USER_FILTER = "select_extra_key_need_user_filter";
    public static final String SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN = "select_extra_key_interrupt_multi_pstn";
    public static final String SELECT_EXTRA_KEY_FIX_ME_WHEN_CREATE_NEW_CONV = "select_extra_key_fix_me_when_create_new_conv";
    public static final String SELECT_EXTRA_KEY_IS_NEED_OUT_FRIEND_FOLDER = "select_extra_key_is_need_out_friend_folder";
    public static final String SELECT_EXTRA_KEY_IS_ADD_STAR_CONTACT = "select_extra_key_is_add_star_contact";
    public static final String SELECT_EXTRA_KEY_CONFIRM_BTN_TEXT_NORMAL = "select_extra_key_confirm_btn_text_normal";
    public static final String SELECT_EXTRA_KEY_CONFIRM_BTN_TEXT_WITH_COUNT = "select_extra_key_confirm_btn_text_with_count";
    public static final String SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT = "select_extra_key_max_select_exceed_limit_text";
    public static final String SELECT_EXTRA_KEY_SELECT_INIT_DATA = "extra_key_select_init_data";
    /**
     * The constant names use SENCE while the values use sense; only the value matters at runtime,
     * so code should refer to the constant.
     */
    public static final String SELECT_EXTRA_KEY_REPORT_SENCE = "extra_key_report_sense";
    public static final String SELECT_EXTRA_KEY_SELECT_SENCE = "extra_key_select_sense";
    public static final String SELECT_EXTRA_KEY_LOAD_DEPARTMENT_AUTO_SKIP_ROOT = "select_extra_key_load_department_auto_skip_root";
    public static final String SELECT_EXTRA_KEY_IS_SUPPORT_CHOOSEGROUPMEMBER = "select_extra_key_is_support_choosegroupmember";
    public static final String SELECT_EXTRA_KEY_PERSONAL_MODE_CREATE_CONV_AVATOR = "select_extra_key_personal_mode_create_conv_avator";
    public static final String SELECT_EXTRA_KEY_PERSONAL_MODE_CREATE_CONV_NAME = "select_extra_key_personal_mode_create_conv_name";
    public static final String SELECT_EXTRA_KEY_PERSONAL_MODE_CONV_TYPE = "select_extra_key_personal_mode_conv_type";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_SAVE_TO_CLOUD_DISK_ITEM = "select_extra_key_is_show_save_to_cloud_disk_item";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_WORKMATE_FOLDER = "select_extra_key_is_show_workmate_folder";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_GROUP_CONV_FOLDER = "select_extra_key_is_show_group_conv_folder";
    /**
     * This value begins with slect_ and ends with persenal; any code that writes the key as a
     * literal must copy those letters exactly or it will address a different entry.
     */
    public static final String SELECT_EXTRA_KEY_IS_SHOW_GROUP_SEND_PRESONAL = "slect_extra_key_is_show_group_send_persenal";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_STRANGER_USER_IN_MULTI_SELECTVIEW = "select_extra_key_is_show_stranger_user_in_multi_selectview";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_FREQUENT_HEADER_TITLE = "select_extra_key_is_show_frequent_header_title";
    public static final String SELECT_EXTRA_KEY_MULTI_SELECT_VIEW_STATE = "select_extra_key_multi_select_view_state";
    /**
     * Both this maximum and SELECT_EXTRA_KEY_MIN_SELECTED_COUNT are plain key names, and this
     * class checks no range for the counts stored under them.
     */
    public static final String SELECT_EXTRA_KEY_MAX_SELECT_COUNT = "select_extra_key_max_select_count";
    public static final String SELECT_EXTRA_KEY_FIXED_ITEM_BY_INVITE_ID = "select_extra_key_fixed_item_by_invite_id";
    public static final String SELECT_EXTRA_KEY_INDEX_PAGE_DATA_SOURCE_TYPE = "select_extra_key_index_page_data_source_type";
    public static final String SELECT_EXTRA_KEY_BOTTOM_ACTION_BAR_STATE = "select_extra_key_bottom_action_bar_state";
    public static final String SELECT_EXTRA_KEY_BOTTOM_MULTI_SELECT_TITLE_STATE = "select_extra_key_bottom_multi_select_title_state";
    public static final String SELECT_EXTRA_KEY_IS_GROUP_MEMBER_INDEX_PAGE_SHOWN_MULTI_SELECTVIEW = "select_extra_key_is_group_member_index_page_shown_multi_selectview";
    public static final String SELECT_EXTRA_KEY_EMPTY_DESC_TEXT = "select_extra_key_empty_desc_text";
    public static final String SELECT_EXTRA_KEY_EMPTY_DRAWABLE_RES = "select_extra_key_empty_drawable_res";
    public static final String SELECT_EXTRA_KEY_IS_OUT_GROUP_CONV_ITEM_ENABLED = "select_extra_key_is_out_group_conv_item_enabled";
    public static final String SELECT_EXTRA_KEY_DISABLED_ITEM_IDS = "select_extra_key_disabled_item_ids";
    public static final String SELECT_EXTRA_KEY_MAX_CONTAINS_FIXED_ID = "select_extra_key_max_contains_fixed_id";
    public static final String SELECT_EXTRA_KEY_WARNING_REMOVE_FIXED_ITEM = "select_extra_key_warning_remove_fixed_item";
    public static final String SELECT_EXTRA_KEY_IS_SELF_FIXED_SELECT = "select_extra_key_is_self_fixed_select";
    public static final String SELECT_EXTRA_KEY_IS_FILTER_INTERNAL_CUSTOMER = "select_extra_key_is_filter_internal_customer";
    public static final String SELECT_EXTRA_KEY_IS_FILTER_RED_LIST = "select_extra_key_is_filter_red_list";
    public static final String SELECT_EXTRA_KEY_USER_FILTER = "select_extra_key_user_filter";
    public static final String SELECT_EXTRA_KEY_IS_FILTER_WECHAT_USER = "select_extra_key_is_filter_wechat_user";
    public static final String SELECT_EXTRA_KEY_ON_SELECT_RESULT = "select_extra_key_on_select_result";
    /**
     * The constant name ends with WHEN_CREATE_NEW_CONV, while the value inserts count before that
     * part, so the value is not a lowercased form of the name.
     */
    public static final String SELECT_EXTRA_KEY_MIN_SELECTED_WHEN_CREATE_NEW_CONV = "select_extra_key_min_selected_count_when_create_new_conv";
    public static final String SELECT_EXTRA_KEY_NEED_RESORT_BY_AZ = "select_extra_key_need_resort_by_az";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_CLOUD_DISK_FOLDER = "select_extra_key_is_show_cloud_disk_folder";
    public static final String SELECT_EXTRA_KEY_IS_SHOW_FRAMEWORK_FOLDER = "select_extra_key_is_show_framework_folder";
    public static final String SELECT_EXTRA_KEY_IS_NEED_LOAD_FRAMEWORK_AUTO = "select_extra_key_is_need_load_framework_auto";
    public static final String SELECT_EXTRA_KEY_ON_SPECIAL_ITEM_CLICK_LISTENER = "select_extra_key_on_special_item_click_listener";
    public static final String SELECT_EXTRA_KEY_MEDIA_PARAM = "select_extra_key_media_param";
    public static final String SELECT_EXTRA_KEY_IS_CAN_SHOW_MEETINGTIPS = "select_extra_key_is_can_show_meetingtips";
    public static final String SELECT_EXTRA_KEY_WECHAT_INVITE_BUNDLE = "select_extra_key_wechat_invite_bundle";
    public static final String SELECT_EXTRA_KEY_SHOW_INVITE_WECHAT = "select_extra_key_show_invite_wechat";
    /**
     * INIT_IDS, INIT_CONV_IDS and INIT_DEPT_IDS are three distinct keys, so each kind of id list
     * is stored apart and none overwrites another.
     */
    public static final String SELECT_EXTRA_KEY_SELECT_INIT_IDS = "select_extra_key_select_init_ids";
    public static final String SELECT_EXTRA_KEY_SELECT_INIT_CONV_IDS = "select_extra_key_select_init_conv_ids";
    public static final String SELECT_EXTRA_KEY_SELECT_INIT_DEPT_IDS = "select_extra_key_select_init_dept_ids";
    /**
     * The value, select_extra_key_is_from_message_list, is shorter than the constant name and
     * leaves out the multi-select forward part.
     */
    public static final String SELECT_EXTRA_KEY_IS_FROM_MESSAGE_LIST_MULTI_SELECT_FORWARD = "select_extra_key_is_from_message_list";
    public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_ICON_CHECKED = "select_extra_key_is_multi_select_view_icon_checked";
    public static final String SELECT_EXTRA_KEY_REDENVLOP_SINGLE_VALUE = "select_extra_key_redenvlop_single_value";
    public static final String SELECT_EXTRA_KEY_IS_SUPPORT_SEARCH = "select_extra_key_is_support_search";
    public static final String SELECT_EXTRA_KEY_SEARCH_DATA_MODEL = "select_extra_key_search_data_model";
    public static final String SELECT_EXTRA_KEY_INDEX_TITLE = "select_extra_key_index_title";
    public static final String SELECT_EXTRA_KEY_FORWARD_TYPE = "select_extra_key_forward_type";
    public static final String SELECT_EXTRA_KEY_FORWARD_OP_TYPE = "select_extra_key_forward_op_type";
    public static final String SELECT_EXTRA_KEY_FORWARD_OP_HIDDEN = "select_extra_key_forward_op_hidden";
    public static final String SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT = "select_extra_key_forward_input_text";
    public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_URL = "select_extra_key_forward_single_pic_msg_url";
    public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_SIZE = "select_extra_key_forward_single_pic_msg_size";
    /**
     * ENKEY, RANDOMKEY and SESSIONID, like the URL and SIZE keys above them, are separate entries
     * that nothing here groups, so a sender has to put each one it needs on its own.
     */
    public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_ENKEY = "select_extra_key_forward_single_pic_encrypt_enkey";
    public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_RANDOMKEY = "select_extra_key_forward_single_pic_encrypt_randomkey";
    public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_SESSIONID = "select_extra_key_forward_single_pic_encrypt_sessionid";
    public static final String SELECT_EXTRA_KEY_FORWARD_IS_DOC_DISCUSS = "select_extra_key_forward_is_doc_discuss";
    public static final String SELECT_EXTRA_KEY_FORWARD_DOC_DISCUSS_TITLE = "select_extra_key_forward_doc_discuss_title";
    public static final String SELECT_EXTRA_KEY_FORWARD_DOC_DISCUSS_CONTENT = "select_extra_key_forward_doc_discuss_content";
    public static final String SELECT_EXTRA_KEY_FORWARD_PARAM = "select_extra_key_forward_param";
    public static final String SELECT_EXTRA_KEY_FORWARD_DIALOG_DEFAULT_INPUT_TEXT = "select_extra_key_forward_dialog_default_input_text";
    public static final String SELECT_EXTRA_KEY_FORWARD_IS_WXA = "select_extra_key_forward_is_wxa";
    public static final String SELECT_EXTRA_KEY_FORWARD_WXA_TITLE = "select_extra_key_forward_wxa_title";
    public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_URL = "select_extra_key_forward_wxa_thumb_url";
    public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_SIZE = "select_extra_key_forward_wxa_thumb_size";
    public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_FILE_ID = "select_extra_key_forward_wxa_thumb_file_id";
    public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_AES_KEY = "select_extra_key_forward_wxa_thumb_aes_key";
    /**
     * The value leaves out the word key (select_extra_forward_op_can_change) and the name spells
     * CHANEGE; both must be used exactly as they are written.
     */
    public static final String SELECT_EXTRA_KEY_FORWARD_OP_CAN_CHANEGE = "select_extra_forward_op_can_change";
    public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_SHOW_BOTTOM = "select_extra_key_is_multi_select_view_show_bottom";
    /**
     * The value extends the one on the line above but is still a separate key, so setting the
     * bottom flag does not also set the notify-tips flag.
     */
    public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_SHOW_BOTTOM_NOTIFY_TIPS = "select_extra_key_is_multi_select_view_show_bottom_notify_tips";
    public static final String SELECT_EXTRA_KEY_FORWARD_SUMMARY = "select_extra_key_forward_summary";
    public static final String SELECT_EXTRA_KEY_SHOW_CONV_FOLDER = "select_extra_key_show_conv_folder";

    public static final String SELECT_EXTRA_KEY_IS_SERIAL_FORWARD = "select_extra_key_is_serial_forward";

    /**
     * These two use the SELECT_EXTR_KEY prefix, and their values start with extra_key_ without
     * select_, so a search on either common prefix misses them.
     */
    public static final String SELECT_EXTR_KEY_MULTI_SELECT = "extra_key_multi_select";
    public static final String SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER = "extra_key_show_multi_select_banner";

    /**
     * Unlike most keys, the value repeats the constant's own mixed-case name, so any literal copy
     * is case-sensitive.
     */
    public static final String SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation = "SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation";

    /**
     * isShowAtAll select(pick) mutil member to create conversation if allow the '@All'
     * 选人的时候，是否允许@All
     */
    public static final String SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL = "SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL";
    /**
     * Sits right after the at-all key, but its value is lowercase and prefixed, unlike the
     * upper-case value that key uses.
     */
    public static final String SELECT_EXTRA_KEY_IS_AT_PERSON = "select_extra_key_is_at_person";

    public static final String SELECT_EXTRA_KEY_FILTER_FILE_ASSISTANT = "select_extra_key_filter_file_assistant";

    /**
     * A String key without the select prefix, placed beside the int request codes but not one of
     * them.
     */
    public static final String DOC_READ_CONFIRM = "doc_read_confirm";
    /**
     * The request codes run from 2008 to 2011 as four distinct ints. A handler that matches
     * results by code relies on them being unique among the codes one caller uses, so a new code
     * should not reuse any of these values.
     */
    public static final int REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD = 2008; //转发
    public static final int REQUEST_SELECT_DIAL_PAD_PHONENUM = 2009;
    public static final int REQUEST_SELECT_CONTACT_FARWARD_MULTI_SEL = 2010; //多选转发
    public static final int REQUEST_SELECT_MESSAGE_FOR_ADD_MEMBER = 2011;

    //快速列表字母栏显示长度
    public static final String SELECT_EXTRA_KEY_AZ_INDEX_VISIBLE_LIMIT = "select_extra_key_az_index_visible_limit";

    /**
     * The v30 suffix is part of the key string itself, so the writing side and the reading side
     * must agree on the same suffix.
     */
    public static final String SELECT_EXTRA_KEY_IS_WECHAT_FRIENDS_V30 = "select_extra_key_is_wechat_friends_v30";
}
