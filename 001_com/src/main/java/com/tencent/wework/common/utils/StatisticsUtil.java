/*
 * Gathers the numeric report ids and text operation keys that other code passes when counting user
 * actions and errors, plus the methods those counts are handed to. Int constants hold ids and
 * String constants hold keys, while the EmCountReportItem enum and the nested classes bundle one
 * id with the keys reported under it, so several numbers recur across sections. Every
 * literal-valued static final here is a compile-time constant that callers copy into their own
 * class files, so reading one does not initialize this class. Calling any static method or reading
 * logPath does initialize it: the auth-step map is filled by the static block and then logPath is
 * computed, in that order. The reporting methods as shown accept their arguments and return
 * without reading or changing the shared static fields, and the three private helpers return fixed
 * values.
 */
package com.tencent.wework.common.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The annotation only makes javac warn where other classes refer to this class; at run time every
 * constant and method below behaves the same.
 */
@Deprecated
public class StatisticsUtil {
    /**
     * Log tag. Like every literal-valued static final below, its value is inlined into the class
     * files of the code that reads it, so a changed value reaches that code only after it is
     * recompiled; binaries built against the old value keep the old text or number.
     */
    public static final String TAG = "StatisticsUtil";
    /**
     * Ids are plain int values and nothing here checks that they are distinct; the enum and nested
     * classes below reuse many of them, so a number seen in a report can map back to more than one
     * constant name.
     */
    public static final int ID_APP_INVITE = 78502369;
    public static final int ID_WAKEUP = 78502137;
    public static final int ID_UPDATE = 78502481;
    /**
     * Holds 78502492, the same number as ID_LISHI_OPERATE_FLOW, the private
     * EmCountReportItemId_LishiEvn and every LISHI_ENV_ enum constant. A switch over ids cannot
     * carry case labels for two of these names, since javac rejects duplicate case values, and an
     * equality test against any one of them matches them all.
     */
    public static final int ID_HONGBAO_REPORT = 78502492;
    public static final int ID_SYS_URL_MESSAGE = 78502486;
    /**
     * Paired by name with OFFID_CARD_MESSAGE_REPORT on the next line, which holds a different
     * number; the card-message keys push, expo and click defined further down are short generic
     * strings that are only told apart from other click-style keys by the id they travel with.
     */
    public static final int ID_CARD_MESSAGE_REPORT = 80000175;
    public static final int OFFID_CARD_MESSAGE_REPORT = 78502811;
    public static final int ID_TIPS = 80000148;
    public static final int ID_PERFORMANCE = 78502190;
    public static final int ID_PERFORMANCE_WITH_SIZE = 80000118;
    public static final int ID_RED_ENVELOPE = 80000164;
    public static final int ID_SHARE_TO_THIRD_APP = 78502564;
    public static final int ID_OPEN_APP_ENTER = 78502671;
    public static final int ID_EXTERNALCONTACT = 78502730;
    /**
     * Same text as ITEM_NAME_EXTERNALCONTACT_DELETE_ADDAGAIN further down. Equal string literals
     * are interned to one object, so the two names compare equal with both equals and ==, and
     * either can be passed where that key is expected.
     */
    public static final String EXTERNALCONTACT_DELETE_ADDAGAIN = "ExternalContact_delete_addagain";
    public static final int ID_MODIFY_VIRTUAL_CORP_INFO = 78502732;
    public static final int ID_FILE_SCAN = 78502689;
    public static final int ID_GLOBAL_SEARCH = 78502164;
    /**
     * Equal to RegisterAndLogin.KEY, so this constant and the keys in that nested class refer to
     * one numeric id; REGISTER_ID on the next line is a separate number.
     */
    public static final int PERSONAL_REGISTER_ID = 78502731;
    public static final int REGISTER_ID = 78502815;
    public static final int ID_DATA_WX_LOGIN = 78502494;
    public static final int ID_DATA_APP_MANAGE_FRAGMENT = 78502577;
    /**
     * Repeats 78502492 (see ID_HONGBAO_REPORT). The ID_LISHIMSGFLOW_ constants that follow are
     * Strings despite their ID_ prefix, so in this class the declared type, not the prefix, tells
     * an id from a key.
     */
    public static final int ID_LISHI_OPERATE_FLOW = 78502492;
    public static final String ID_LISHIMSGFLOW_DETAIL_OPENTYPE = "lishimsgflow_opentype";
    public static final String ID_LISHIMSGFLOW_MSG_CLICK = "lishimsgflow_msgclick";
    public static final String ID_LISHIMSGFLOW_SCANSUC = "lishimsgflow_scansuc";
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_REQ = "lishimsgflow_querydetailreq";
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_RESP = "lishimsgflow_querydetailresp";
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ = "lishimsgflow_lishi_pay_req";
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ_FAIL = "lishimsgflow_lishi_pay_req_fail";
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_RESP = "lishimsgflow_lishi_pay_resp";
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_REQ = "lishimsgflow_lishi_buy_req";
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_RESP = "lishimsgflow_lishi_buy_resp";
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_REQ = "lishimsgflow_dounwrapreq";
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_RESP = "lishimsgflow_dounwrapresp";
    public static final String ID_LISHIMSGFLOW_RECVSTATUS = "lishimsgflow_recvstatus";
    /**
     * Private copies of three ids that recur in EmCountReportItem: 78502492 for the LISHI_ENV_
     * constants, 78502714 for the SHARE_ constants and 78502713 for the VoIP-group constants. The
     * enum writes those numbers as literals instead of naming these fields, so editing a value
     * here leaves every enum constant unchanged.
     */
    private static final int EmCountReportItemId_LishiEvn = 78502492;
    private static final int EmCountReportItemId_ShareDoc = 78502714;
    private static final int EmCountReportItemId_Voip = 78502713;
    public static final int ID_ADD_RECEIPTION = 78502585;
    public static final int ID_C2C = 80000155;
    public static final int ID_FAILURE = 78502210;
    public static final int ID_AUTO_START = 78502631;
    public static final int ID_CORP_MAIL_VERIFY = 78502641;
    public static final int ID_DATA_SIZE = 78502211;
    public static final int ID_CLEAN_STORAGE = 78502607;
    public static final int RTX_SYNC_ID = 78502609;
    /**
     * Same number, 78502618, as the three DisbandChat enum constants, so those keys share this id.
     */
    public static final int ID_CONVERSATION = 78502618;
    public static final int ID_DYNAMIC_EMOJI_REPORT = 78502536;
    public static final int ID_DYNAMIC_EMOJI_FILETER_SAME = 78502541;
    public static final int ID_SET_CONV_BG = 78502546;
    public static final int ID_WEWORK_FILE_FAV = 78502182;
    public static final int ID_P2P_MSG_PREVIEW = 80000189;
    public static final int ID_WORKCARD_VERIFIED = 78502798;
    public static final int ID_GROUP_MGR = 78502838;
    public static final int NETFLOW_ID = 78502844;
    /**
     * The MONKEY_DATA_ values are five-digit numbers, a different range from the eight-digit ids
     * above, and they sit close together: 40157 and 40158 belong to different constants, so an
     * off-by-one value names another entry without any error. In the mobile pair the failure value
     * 40238 comes before the success value 40239, the reverse of the other three pairs.
     */
    public static final int MONKEY_DATA_WX_AUTH_SUCC = 40154;
    public static final int MONKEY_DATA_WX_AUTH_FAIL = 40157;
    public static final int MONKEY_DATA_WX_LOGIN_SUCC = 40158;
    public static final int MONKEY_DATA_WX_LOGIN_FAIL = 40161;
    public static final int MONKEY_DATA_CORP_LOGIN_SUCC = 40162;
    public static final int MONKEY_DATA_CORP_LOGIN_FAIL = 40165;
    public static final int MONKEY_DATA_MOBILE_LOGIN_FAIL = 40238;
    public static final int MONKEY_DATA_MOBILE_LOGIN_SUCC = 40239;
    /**
     * These String keys share the ID_GROUP_MGR prefix with the int ID_GROUP_MGR above but are
     * text, and their values drop that prefix: ID_GROUP_MGR_ROOM_MANAGE is just room_manage.
     * Values are matched character for character, so transfer_room_owener below must be used with
     * the spelling it has here.
     */
    public static final String ID_GROUP_MGR_ADD_PROHIBITED_MEMBER = "add_prohibited_member";
    public static final String ID_GROUP_MGR_ADD_SPEAK_MEMBER = "add_speak_member";
    public static final String ID_GROUP_MGR_CLEAR_ROOM_ANNOUNCEMENT = "clear_room_announcement";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_MEMBER = "click_room_announcement_member";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_OWNER = "click_room_announcement_owner";
    public static final String ID_GROUP_MGR_EDIT_ROOM_ANNOUNCEMENT = "edit_room_announcement";
    public static final String ID_GROUP_MGR_MAKE_ROOM_ANNOUNCEMENT = "make_room_announcement";
    public static final String ID_GROUP_MGR_ROOM_MANAGE = "room_manage";
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_OFF = "room_owner_manage_off";
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_ON = "room_owner_manage_on";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION = "speaking_prohibition";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_OFF = "speaking_prohibition_all_off";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_ON = "speaking_prohibition_all_on";
    public static final String ID_GROUP_MGR_TRANSFER_ROOM_OWENER = "transfer_room_owener";
    /**
     * Values start at realname_ and omit the ID_WORKCARD_ part of the name; they are distinct from
     * the similar legalize_ keys further down, for example
     * ID_WORKCARD_REALNAME_IDCARD_LEGALIZE_CLICK is realname_idcard_legalize_click while
     * LEGALIZE_LEGALIZE_CLICK is legalize_legalize_click.
     */
    public static final String ID_WORKCARD_REALNAME_IDCARD_LEGALIZE_CLICK = "realname_idcard_legalize_click";
    public static final String ID_WORKCARD_REALNAME_IDCARD_REAL = "realname_idcard_real";
    public static final String ID_WORKCARD_REALNAME_IDCARD_RETAKE_CLICK = "realname_idcard_retake_click";
    public static final String ID_WORKCARD_REALNAME_IDCARD_SHOW = "realname_idcard_show";
    public static final String ID_WORKCARD_REALNAME_IDCARD_UNREAL = "realname_idcard_unreal";
    public static final String ID_WORKCARD_REALNAME_IDCARD_UPLOAD = "realname_idcard_upload";
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT = "realname_idcard_wait";
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_REVOKE = "realname_idcard_wait_revoke";
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_REVOKE_CLICK = "realname_idcard_wait_revoke_click";
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_SHOW = "realname_idcard_wait_show";
    public static final String ID_WORKCARD_REALNAME_NAME_CHANGE_REAL = "realname_name_change_real";
    public static final String ID_WORKCARD_REALNAME_NAME_REALNAME_CLICK = "realname_name_realname_click";
    public static final String ID_WORKCARD_REALNAME_NAME_SHOW = "realname_name_show";
    public static final String ID_WORKCARD_REALNAME_NAME_SHOW_UNREAL = "realname_name_show_unreal";
    public static final String ID_WORKCARD_REALNAME_REALNAME_CHANGE_REAL = "realname_realname_change_real";
    public static final String ID_WORKCARD_REALNAME_REALNAME_SHOW = "realname_realname_show";
    /**
     * The value, appcenter, does not follow the constant's name; the same holds for many
     * ITEM_NAME_ constants below, so look up the value rather than deriving it from the name.
     */
    public static final String ITEM_NAME_APP_ENTER = "appcenter";
    public static final String ITEM_NAME_HOME_APP_ENTER = "home_app_enter";
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_PERSON = "appear_forward_history_person";
    public static final String ITEM_NAME_CANCEL_FROM_FORWARD_ACTIONSHEET = "cancel_from_forward_actionsheet";
    public static final String ITEM_NAME_CANCEL_FROM_CHATLIST = "cancel_from_chatlist";
    public static final String ITEM_NAME_CANCEL_FROM_MORE = "cancel_from_more";
    public static final String ITEM_NAME_FORWARD_HISTORY_PERSON = "forward_history_person";
    public static final String ITEM_NAME_FORWARD_HISTORY_ROOM = "forward_history_room";
    /**
     * Of the two chat-record share keys, this one, without the FROM_MESSAGE_LIST suffix, holds the
     * value ending in _1, and the next constant holds the value without it; guessing the value
     * from the name would swap them.
     */
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX = "share_chat_wx_1";
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX_FROM_MESSAGE_LIST = "share_chat_wx";
    public static final String ITEM_NAME_FILE_SHARE_TO_WX = "share_file_wx";
    public static final String ITEM_NAME_IMAGE_SHARE_TO_WX = "share_pic_wx";
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_PERSON = "click_forward_history_person";
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_ROOM = "click_forward_history_room";
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_ROOM = "appear_forward_history_room";
    public static final String ITEM_NAME_FORWARD_AS_WHOLE = "forward_as_whole";
    public static final String ITEM_NAME_FORWARD_PRESS = "forward_press";
    public static final String ITEM_NAME_FORWARD_TO_OLDCHAT = "forward_to_oldchat";
    public static final String ITEM_NAME_FORWARD_TO_NEWCHAT = "forward_to_newchat";
    public static final String ITEM_NAME_FORWARD_TO_NEWCHAT_INDEED = "forward_to_newchat_indeed";
    public static final String ITEM_NAME_FORWARD_INDEED = "forward_indeed";
    public static final String ITEM_NAME_FORWARD_ONE_BY_ONE = "forward_one_by_one";
    public static final String ITEM_NAME_AUTO_START_POP = "auto_start_pop";
    public static final String ITEM_NAME_AUTO_START_CLICK = "auto_start_click";
    public static final String ITEM_NAME_KEYMAN_MUSIC = "keyman_music";
    /**
     * The value is close_tips, not built from NEW_MSG_NOTICE; the open counterpart on the next
     * line is open_tips, while the ONLY_KEYMAN pair keeps keyman in its values.
     */
    public static final String ITEM_NAME_CLOSE_NEW_MSG_NOTICE = "close_tips";
    public static final String ITEM_NAME_OPEN_NEW_MSG_NOTICE = "open_tips";
    public static final String ITEM_NAME_CLOSE_ONLY_KEYMAN_TIPS = "close_only_keyman_tips";
    public static final String ITEM_NAME_OPEN_ONLY_KEYMAN_TIPS = "open_only_keyman_tips";
    public static final String ITEM_NAME_OPEN_SETTING_OFF_WORK = "open_setting_off_work";
    public static final String ITEM_NAME_OPEN_IN_OFF_WORK = "open_in_off_work";
    public static final String ITEM_NAME_CLOSE_KEY_MAN_TIPS = "close_keyman_tips";
    public static final String ITEM_NAME_ADD_KEYMAN = "add_keyman";
    public static final String ITEM_NAME_DEL_KEYMAN = "del_keyman";
    public static final String ITEM_NAME_GAP_TIPS = "gap_tips";
    public static final String ITEM_NAME_XG_TIPS = "xg_tips";
    public static final String ITEM_NAME_CLOSE_MUSIC = "close_music";
    public static final String ITEM_NAME_IN_OFF_WORK = "in_off_work";
    /**
     * Keys mix case here (open_DB_fail), and String.equals compares case-sensitively, so
     * open_db_fail would be a different key.
     */
    public static final String ITEM_NAME_OPEN_DB_FAIL = "open_DB_fail";
    public static final String ITEM_NAME_OPEN_DB_SUCC = "open_DB_succ";
    /**
     * The value spells out _success while the name ends in SUCC; this holds for the login,
     * message, picture, file and list pairs here, but the VIRTUAL_CORP keys below keep _succ, so
     * the suffix form cannot be inferred from the name.
     */
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_FAIL = "enterprise_login_fail";
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_SUCC = "enterprise_login_success";
    public static final String ITEM_NAME_WEIXIN_LOGIN_FAIL = "weixin_login_fail";
    public static final String ITEM_NAME_WEIXIN_LOGIN_SUCC = "weixin_login_success";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_FAIL = "weixin_authorize_fail";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_SUCC = "weixin_authorize_success";
    public static final String ITEM_NAME_GET_MESSAGE_FAIL = "get_message_fail";
    public static final String ITEM_NAME_GET_MESSAGE_SUCC = "get_message_success";
    public static final String ITEM_NAME_SEND_MESSAGE_FAIL = "send_message_fail";
    public static final String ITEM_NAME_SEND_MESSAGE_SUCC = "send_message_success";
    /**
     * SEND_PIC and SEND_FILE each have a bare key alongside their fail and success keys, while
     * SEND_EXPRESSION has only the two outcome keys.
     */
    public static final String ITEM_NAME_SEND_PIC = "send_pic";
    public static final String ITEM_NAME_SEND_PIC_FAIL = "send_pic_fail";
    public static final String ITEM_NAME_SEND_PIC_SUCC = "send_pic_success";
    public static final String ITEM_NAME_SEND_EXPRESSION_FAIL = "send_expression_fail";
    public static final String ITEM_NAME_SEND_EXPRESSION_SUCC = "send_expression_success";
    public static final String ITEM_NAME_SEND_FILE = "send_file";
    public static final String ITEM_NAME_SEND_FILE_FAIL = "send_file_fail";
    public static final String ITEM_NAME_SEND_FILE_SUCC = "send_file_success";
    public static final String ITEM_NAME_DOWNLOAD_PIC_FAIL = "download_pic_fail";
    public static final String ITEM_NAME_DOWNLOAD_PIC_SUCC = "download_pic_success";
    public static final String ITEM_NAME_DOWNLOAD_FILE_FAIL = "download_file_fail";
    public static final String ITEM_NAME_DOWNLOAD_FILE_SUCC = "download_file_success";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_FAIL = "get_organization_structure_fail";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_SUCC = "get_organization_structure_success";
    public static final String ITEM_NAME_GET_LIST_FAIL = "get_list_fail";
    public static final String ITEM_NAME_GET_LIST_SUCC = "get_list_success";
    public static final String ITEM_NAME_SEARCH_CORP_SUCCESS = "search_corp_success";
    public static final String ITEM_NAME_SEARCH_CORP_FAIL = "search_corp_fail";
    public static final String ITEM_NAME_REPLY_CNTS = "reply_cnts";
    public static final String ITEM_NAME_CONTACT_SEARCH = "contact_search";
    public static final String ITEM_NAME_CONTACT_SEARCH_MORE = "contact_search_more";
    public static final String ITEM_NAME_ROOM_SEARCH = "room_search";
    public static final String ITEM_NAME_ROOM_SEARCH_MORE = "room_search_more";
    /**
     * Values start with login_find_v2r whatever the VIRTUAL_CORP_ name says, and some contain
     * capitals (reLogin, notMine) that matching must keep.
     */
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE_RELOGIN = "login_find_v2r_active_reLogin";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE = "login_find_v2r_active";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL_BIND = "login_find_v2r_unactive_rtx_url_bind";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL = "login_find_v2r_unactive_rtx_url";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_PHONE_SUCC = "login_find_v2r_unactive_verify_phone_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_EMAIL_SUCC = "login_find_v2r_unactive_verify_email_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_LOGIN_SUCC = "login_find_v2r_unactive_verify_login_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY = "login_find_v2r_unactive_verify";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND_NOTMINE = "login_find_v2r_recommend_notMine";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND = "login_find_v2r_recommend";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R = "login_find_v2r";
    public static final String ITEM_NAME_WAKEUP_CORPID = "wakeup_corpid";
    public static final String ITEM_NAME_WAKEUP_VID = "wakeup_vid";
    public static final String ITEM_NAME_WAKEUP_GID = "wakeup_gid";
    public static final String ITEM_NAME_FIRST_START_UP = "first_start_up";
    public static final String ITEM_NAME_START_UP = "start_up";
    /**
     * Holds start_up2, so only the value, not the name, ties this key to start_up on the line
     * above.
     */
    public static final String ITEM_NAME_START_UP_FROM_BACKGROUND = "start_up2";
    public static final String ITEM_NAME_C2C = "c2c_up_and_down";
    /**
     * Four areas each get a _use key and a matching _size key: msglist, filelist, three_m and the
     * overall clean_use and clean_size.
     */
    public static final String ITEM_NAME_CLEAN_MSGLIST_USE = "clean_msglist_use";
    public static final String ITEM_NAME_CLEAN_FILELIST_USE = "clean_filelist_use";
    public static final String ITEM_NAME_CLEAN_THREE_M_USE = "clean_three_m_use";
    public static final String ITEM_NAME_CLEAN_USE = "clean_use";
    public static final String ITEM_NAME_CLEAN_MSGLIST_SIZE = "clean_msglist_size";
    public static final String ITEM_NAME_CLEAN_FILELIST_SIZE = "clean_filelist_size";
    public static final String ITEM_NAME_CLEAN_THREE_M_SIZE = "clean_three_m_size";
    public static final String ITEM_NAME_CLEAN_SIZE = "clean_size";
    /**
     * The emotion key's constant name is spelled EMOTIN while its value is emotion_button; callers
     * must use the name as declared.
     */
    public static final String ITEM_NAME_CLICK_VOICE_BTN = "voice_button";
    public static final String ITEM_NAME_CLICK_TEXT_BTN = "text_button";
    public static final String ITEM_NAME_CLICK_EMOTIN_BTN = "emotion_button";
    public static final String ITEM_NAME_ATTACHMENT_PIC = "attachment_pic";
    public static final String ITEM_NAME_ATTACHMENT_COLLECT = "attachment_collect";
    public static final String ITEM_NAME_ATTACHMENT_LOCATION = "attachment_location";
    public static final String ITEM_NAME_ATTACHMENT_CAMERA = "attachment_camera";
    /**
     * ATTACHMENT_PLUS holds attachment_bar; the value does not contain plus.
     */
    public static final String ITEM_NAME_ATTACHMENT_PLUS = "attachment_bar";
    public static final String ITEM_NAME_NETFLOW_WIFI = "wifi_flow";
    public static final String ITEM_NAME_NETFLOW_CELL = "cellular_flow";
    public static final String ITEM_NAME_NETFLOW_TOTAL = "total_flow";
    public static final String ITEM_NAME_HOMEAPP_ENTER_FROM_APPCENTER = "homeapp_enter_from_appcenter";
    public static final String ITEM_NAME_MSGAPP_ENTER_FROM_APPCENTER = "msgapp_enter_from_appcenter";
    public static final String ITEM_NAME_ICON_REPLY_MESSAGE = "icon_reply_message";
    public static final String ITEM_NAME_ATTACHMENT_REPLY = "attachment_reply_message";
    public static final String ITEM_NAME_ATTACHMENT_REMIND = "attachment_remind_message";
    public static final String ITEM_NAME_ATTACHMENT_LUCKY = "attachment_lucky_message";
    /**
     * CLICE_OFF_WORK holds off_work and CLICK_SHORT_BREAK holds short_break; neither value carries
     * a click part.
     */
    public static final String ITEM_NAME_CLICE_OFF_WORK = "off_work";
    public static final String ITEM_NAME_CLICK_SHORT_BREAK = "short_break";
    public static final String ITEM_NAME_CONV_SET_TOP = "top_conversation";
    public static final String ITEM_NAME_CONV_NONDISTURB = "nondisturb_conversation";
    /**
     * CUE_PROTRAIT holds cue_portrait, spelled differently from its name.
     */
    public static final String ITEM_NAME_CONV_CUE_PROTRAIT = "cue_portrait";
    public static final String ITEM_NAME_CONV_EXIT = "exit_conversation";
    public static final String ITEM_NAME_CONV_REMOVE_MEMBER = "remove_member";
    public static final String ITEM_NAME_CONV_ADD_MEMBER_SETTING = "add_member_setting";
    public static final String ITEM_NAME_CONV_ADD_MEMBER_LIST = "add_member_memberlist";
    public static final String ITEM_NAME_CONV_ENTER_PROFILE = "enter_profile_conversation";
    public static final String ITEM_NAME_CONV_CHECK_MEMBERLIST = "check_memberlist";
    public static final String ITEM_NAME_ADD_RECEIPT_COUNT = "add_receipt_count";
    public static final String ITEM_NAME_ADD_RECEIPT_ATTACHMENT = "add_receipt_attachment";
    public static final String ITEM_NAME_ACCESS_PERSONAL = "access_personal_tab";
    public static final String ITEM_NAME_ACCESS_PLUS = "access_plus_tab";
    public static final String ITEM_NAME_ACCESS_MESSAGE = "access_message_tab";
    public static final String ITEM_NAME_ACCESS_CONTACTS = "access_contacts_tab";
    public static final String ITEM_NAME_FAV_ADD = "my_favorite_add";
    public static final String ITEM_NAME_FAV_DEL = "my_favorite_del";
    public static final String ITEM_NAME_FAV_SEND = "my_favorite_send";
    public static final String ITEM_NAME_FAV_VISIT = "my_favorite_visit";
    public static final String ITEM_NAME_FILE_VISIT = "my_file_file_tab";
    public static final String ITEM_NAME_PIC_VISIT = "my_file_pic_tab";
    public static final String ITEM_NAME_DELETE_RIGHT_MOUSE = "delete_right_mouse";
    public static final String ITEM_NAME_COPY_RIGHT_MOUSE = "copy_right_mouse";
    public static final String ITEM_NAME_COLLECT_RIGHT_MOUSE = "collect_right_mouse";
    public static final String ITEM_NAME_MORE_RIGHT_MOUSE = "more_right_mouse";
    public static final String ITEM_NAME_REMIND_RIGHT_MOUSE = "remind_right_mouse";
    public static final String ITEM_NAME_RIGHT_MOUSE_BUTTON = "right_mouse_button";
    public static final String ITEM_NAME_REGISTER_BG_TO_ENTER = "bg_to_enter";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_PHONE = "bg_enter_phone";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_EMAIL = "bg_enter_email";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_RETURN = "bg_enter_return";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_NEXT = "bg_enter_next";
    /**
     * Values begin with c_hb_ instead of following the HB_ names; for example
     * HB_DETAIL_HISTORY_ENTER holds c_hb_help_hbdetail_history, which also includes help.
     */
    public static final String ITEM_NAME_HB_HELP_FROMGEN = "c_hb_help_enterfrom_gen";
    public static final String ITEM_NAME_HB_HELP_FROMDETAIL = "c_hb_help_enterfrom_detail";
    public static final String ITEM_NAME_HB_DETAIL_HISTORY_ENTER = "c_hb_help_hbdetail_history";
    public static final String ITEM_NAME_HB_HISTORY_HBDETAIL = "c_hb_history_hbdetail";
    public static final String ITEM_NAME_HB_HISTORY_ENTER = "c_hb_history_enter";
    public static final String ITEM_NAME_HB_CHANGETAB = "c_hb_history_changetab";
    public static final String ITEM_NAME_HB_HBDETAIL_CLICKSHAREBAR = "c_hb_hbdetail_clicksharebar";
    public static final String ITEM_NAME_HB_HBDETAIL_CLOSESHAREBAR = "c_hb_hbdetail_closesharebar";
    public static final String ITEM_NAME_HB_HBDETAIL_SEESHAREBAR = "c_hb_hbdetail_seesharebar";
    public static final String ITEM_NAME_HB_CONVERSATION_ACTION = "c_hb_conversation_action";
    /**
     * A camel-case key with no underscores, unlike the lower-case keys around it.
     */
    public static final String ITEM_NAME_HONGBAO_PAY_RESULT = "HongbaoPayResult";
    public static final String ITEM_NAME_SCAN_WXPROFILE = "scan_wxProfile";
    /**
     * These MOBILE_SYS_ constants carry no ITEM_NAME_ prefix; each value is its constant name in
     * lower case.
     */
    public static final String MOBILE_SYS_URL_CARD_READ = "mobile_sys_url_card_read";
    public static final String MOBILE_SYS_URL_CARD_CLICK = "mobile_sys_url_card_click";
    public static final String MOBILE_SYS_URL_BUBBLE_READ = "mobile_sys_url_bubble_read";
    public static final String MOBILE_SYS_URL_BUBBLE_CLICK = "mobile_sys_url_bubble_click";
    public static final String MOBILE_SYS_SHARE_CARD_READ = "mobile_sys_share_card_read";
    public static final String MOBILE_SYS_SHARE_CARD_CLICK = "mobile_sys_share_card_click";
    public static final String MOBILE_SYS_SHARE_CARD_WX = "mobile_sys_share_card_wx";
    public static final String MOBILE_SYS_SHARE_CARD_QQ = "mobile_sys_share_card_qq";
    public static final String MOBILE_SYS_SHARE_CARD_EMAIL = "mobile_sys_share_card_email";
    public static final String MOBILE_SYS_SHARE_CARD_SMS = "mobile_sys_share_card_sms";
    public static final String ITEM_NAME_MORE_APPS_AD = "more_apps_ad";
    /**
     * FILE_ASSIT_USE holds file_helper_use; the middle word differs between name and value.
     */
    public static final String ITEM_NAME_FILE_ASSIT_USE = "file_helper_use";
    public static final String ITEM_NAME_FILE_NUMBER = "file_number";
    public static final String ITEM_NAME_FILE_SIZE = "file_size";
    public static final String ITEM_NAME_FILE_COPY = "copy_file";
    public static final String ITEM_NAME_FILE_PASTE = "paste_file";
    public static final String ITEM_NAME_IMAGE_COPY = "copy_pic";
    public static final String ITEM_NAME_IMAGE_PASTE = "paste_pic";
    public static final String ITEM_NAME_APP_CLICK = "rtx_wework_app_click";
    public static final String ITEM_NAME_MSG_CLICK = "rtx_wework_msg_click";
    /**
     * Three generic keys, push, expo and click, which only differ from other keys with the same
     * text by the id they are sent with.
     */
    public static final String ITEM_NAME_CARD_MESSAGE_PUSH = "push";
    public static final String ITEM_NAME_CARD_MESSAGE_EXPO = "expo";
    public static final String ITEM_NAME_CARD_MESSAGE_CLICK = "click";
    /**
     * The PERSONAL_REGISTER_ values drop that prefix; each is the rest of the name in lower case,
     * for example PHONE_LOGIN_MAIL_CODE_CONFIRM holds phone_login_mail_code_confirm.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN = "wx_login";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN = "phone_login";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_MAIL = "find_mail";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_PHONE = "find_phone";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE = "find_none";
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN_REAL_PHONE = "wx_login_real_phone";
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN_REAL = "wx_login_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_SHOW = "phone_login_real_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_S = "phone_login_real_s";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_IN = "phone_login_real_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL = "phone_login_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_MAIL_REAL = "find_mail_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_PHONE_REAL = "find_phone_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_SHOW = "phone_login_personal_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_FILL = "phone_login_personal_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_IN = "phone_login_personal_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE_BUTTONCLICK_LOADPIC = "find_none_buttonclick_loadpic";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE_BUTTONCLICK_REFILL = "find_none_buttonclick_refill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_FILL = "phone_login_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_SHOW = "phone_login_mail_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_FILL = "phone_login_mail_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CONFIRM = "phone_login_mail_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_SHOW = "phone_login_mail_code_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_FILL = "phone_login_mail_code_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_CONFIRM = "phone_login_mail_code_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL = "phone_login_mail_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_SHOW = "phone_login_mail_real_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_S = "phone_login_mail_real_s";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_SHOW = "phone_login_mail_virtual_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_FILL = "phone_login_mail_virtual_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_IN = "phone_login_mail_virtual_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_IN = "phone_login_mail_real_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_SHOW = "phone_login_code_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_FILL = "phone_login_code_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_CONFIRM = "phone_login_code_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_SUC = "regist_none_filldate_suc";
    /**
     * Failure keys for registration end in realname_fail_ followed by wrongcard, wrongname or
     * nocard, and the mail and qyh success keys end in realname_suc, but the none_filldate success
     * key on the line above ends in filldate_suc without realname.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_WRONGCARD = "regist_none_filldate_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_WRONGNAME = "regist_none_filldate_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_NOCARD = "regist_none_filldate_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_LOCAL = "regist_none_loadpic_local";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_CAMERA = "regist_none_loadpic_camera";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_FAIL = "regist_none_loadpic_fail";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL = "regist_mail_virtual";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_WRONGNAME = "regist_mail_virtual_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_WRONGCARD = "regist_mail_virtual_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_NOCARD = "regist_mail_virtual_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_SUC = "regist_mail_virtual_realname_suc";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYHS_VIRTUAL = "regist_qyhs_virtual";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL = "regist_qyh_virtual";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_SUC = "regist_qyh_virtual_realname_suc";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_NOCARD = "regist_qyh_virtual_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_WRONGCARD = "regist_qyh_virtual_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_WRONGNAME = "regist_qyh_virtual_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_REJECT = "regist_reject";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING = "regist_pending";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING_LOGIN = "regist_pending_login";
    /**
     * Values keep only the part after MODIFY_VIRTUAL_CORP_INFO_, so each starts with rename_.
     */
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_CLICK = "rename_click";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SHORTNAME = "rename_shortname";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LONGNAME = "rename_longname";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_BOTHNAME = "rename_bothname";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LOADPIC_CAMERA = "rename_loadpic_camera";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LOADPIC_LOCAL = "rename_loadpic_local";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC = "rename_suc";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC_PENDING = "rename_suc_pending";
    public static final String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC_SYSPASS = "rename_suc_syspass";
    /**
     * Show_Organization is capitalized; matches must keep the case.
     */
    public static final String ITEM_NAME_SHOW_ORGANIZATION = "Show_Organization";
    public static final String ITEM_NAME_START_CONTINUOUS_REPLY = "start_continuous_reply";
    public static final String ITEM_NAME_END_CONTINUOUS_REPLY = "end_continuous_reply";
    public static final String ITEM_NAME_FIRST_TRY_CONTINUOUS_REPLY = "first_try_continuous_reply";
    public static final String ITEM_NAME_CHAT_IN_CONTINUOUS_REPLY = "chat_in_continuous_reply";
    /**
     * The DETAIL pair holds values with profile in them (checkApplication_profile_agree) while the
     * CARD pair holds card; all four keep the capital A.
     */
    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_AGREE = "checkApplication_profile_agree";
    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_REFUSE = "checkApplication_profile_refuse";
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_AGREE = "checkApplication_card_agree";
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_REFUSE = "checkApplication_card_refuse";
    public static final String ITEM_NAME_PIC_MARK = "pic_mark";
    /**
     * Emoji values share the word emoticon but otherwise do not follow their names, for example
     * EMOJI_ADD_VIA_PIC holds pic_to_emoticon and EMOJI_SEND_SELF_GIF holds
     * sendamount_gif_emoticon.
     */
    public static final String ITEM_NAME_EMOJI_ADD_VIA_EMO = "collect_emoticon";
    public static final String ITEM_NAME_EMOJI_ADD_VIA_PIC = "pic_to_emoticon";
    public static final String ITEM_NAME_EMOJI_MAKE_EMOJI = "makeup_emoticon";
    public static final String ITEM_NAME_EMOJI_SEND_PRESET = "sendamount_recommend_emoticon";
    public static final String ITEM_NAME_EMOJI_SEND_SELF = "sendamount_selfmade_emoticon";
    public static final String ITEM_NAME_EMOJI_SEND_SELF_GIF = "sendamount_gif_emoticon";
    public static final String ITEM_NAME_EMOJI_ALL_EMOJI_MAKE = "cumulant_emoticon";
    public static final String ITEM_NAME_EMOJI_AVERAGE_EMOJI_MAKE = "average_emoticon";
    public static final String ITEM_NAME_EMOJI_INCREMENT_EMOJI_MAKE = "increment_emoticon";
    public static final String ITEM_NAME_ENTER_CONVERSATION = "enter_conversation";
    public static final String ITEM_NAME_ENTER_CONV_SETTING = "enter_conversation_setting";
    public static final String ITEM_NAME_ENTER_ENTERPRISE = "enter_enterprise";
    public static final String ITEM_NAME_FIRST_ENTER_ENTERPRISE = "first_enter_enterprise";
    /**
     * Invite click keys end in the channel word, and that word can differ from the name:
     * SMS_INVITE holds invite_click_msg.
     */
    public static final String ITEM_NAME_SMS_INVITE = "invite_click_msg";
    public static final String ITEM_NAME_WX_INVITE = "invite_click_wechat";
    public static final String ITEM_NAME_QQ_INVITE = "invite_click_qq";
    public static final String ITEM_NAME_MAIL_INVITE = "invite_click_mail";
    public static final String ITEM_NAME_INVITE_FROMADD_REAL = "invite_fromAdd_real";
    public static final String ITEM_NAME_INVITE_FROMADD_REAL_WEIXIN = "invite_fromAdd_real_weixin";
    public static final String ITEM_NAME_INVITE_FROMADD_VIRTUAL = "invite_fromAdd_virtual";
    public static final String ITEM_NAME_INVITE_FROMADD_VIRTUAL_WEIXIN = "invite_fromAdd_virtual_weixin";
    public static final String ITEM_NAME_COMPLEMENT_PHONE_SUCCESS = "complement_phone_success";
    public static final String ITEM_NAME_COMPLEMENT_PHONE_FAIL = "complement_phone_fail";
    public static final String ITEM_NAME_PHONE_GUIDE_LOGIN_WEB = "phone_guide_login_web";
    /**
     * GLOBAL_SEARCH holds Entrance_Conversation, a capitalized value unrelated to the constant
     * name.
     */
    public static final String ITEM_NAME_GLOBAL_SEARCH = "Entrance_Conversation";
    /**
     * Values start with contact_ and use camel case for the object (addParty, moveMember); the
     * delete pair is spelled deletParty in its values.
     */
    public static final String ITEM_NAME_ADD_PARTY_CLICK = "contact_addParty_click";
    public static final String ITEM_NAME_ADD_PARTY_SAVE = "contact_addParty_save";
    public static final String ITEM_NAME_EDIT_PARTY_CLICK = "contact_editParty_click";
    public static final String ITEM_NAME_EDIT_PARTY_SAVE = "contact_editParty_save";
    public static final String ITEM_NAME_MOVE_MEMBER_CLICK = "contact_moveMember_click";
    public static final String ITEM_NAME_MOVE_MEMBER_SAVE = "contact_moveMember_save";
    public static final String ITEM_NAME_DELETE_PARTY_CLICK = "contact_deletParty_click";
    public static final String ITEM_NAME_DELETE_PARTY_SAVE = "contact_deletParty_save";
    public static final String ITEM_NAME_EDIT_PROFILE_CLICK = "contact_editProfile_click";
    public static final String ITEM_NAME_EDIT_PROFILE_PARTY = "contact_editProfile_party";
    public static final String ITEM_NAME_EDIT_PROFILE_NAME = "contact_editProfile_name";
    public static final String ITEM_NAME_EDIT_PROFILE_GENDER = "contact_editProfile_gender";
    public static final String ITEM_NAME_EDIT_PROFILE_TEL = "contact_editProfile_tel";
    public static final String ITEM_NAME_EDIT_PROFILE_PHONE = "contact_editProfile_phone";
    public static final String ITEM_NAME_EDIT_PROFILE_MAIL = "contact_editProfile_mail";
    public static final String ITEM_NAME_EDIT_PROFILE_ID = "contact_editProfile_id";
    public static final String ITEM_NAME_EDIT_PROFILE_TITLE = "contact_editProfile_title";
    public static final String ITEM_NAME_EDIT_PROFILE_SAVE = "contact_editProfile_save";
    /**
     * The value is spelled rencent_search; the key is compared exactly as written.
     */
    public static final String ITEM_NAME_RECENT_SEARCH = "rencent_search";
    /**
     * ExternalContact_ keys start with a capital E and keep inner capitals (scanQR, QRCode), so
     * they need exact-case matching. Some constants without EXTERNALCONTACT_ in their name, such
     * as PRIVACY_NOTRECOMMEND, still hold ExternalContact_ values.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ENTER = "ExternalContact_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_WEIXIN_ENTER = "ExternalContact_weixin_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_UPLOAD_CANCEL = "ExternalContact_mobile_enter_upload_cancel";
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_UPLOAD_CONFIRM = "ExternalContact_mobile_enter_upload_confirm";
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ENTER_UPLOAD_CANCEL = "ExternalContact_contact_enter_upload_cancel";
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ENTER_UPLOAD_CONFIRM = "ExternalContact_contact_enter_upload_confirm";
    public static final String ITEM_NAME_EXTERNALCONTACT_SCANQR = "ExternalContact_scanQR";
    public static final String ITEM_NAME_EXTERNALCONTACT_SCANQR_ENTER = "ExternalContact_scanQR_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_SAVE = "ExternalContact_QRCode_save";
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_SCAN = "ExternalContact_QRCode_scan";
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_ME = "ExternalContact_QRCode_me";
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_MYPROFILE = "ExternalContact_QRCode_myprofile";
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_ADDEXTERNALCONTACT = "ExternalContact_QRCode_addExternalContact";
    public static final String ITEM_NAME_NEW_WEIXIN_ADD = "ExternalContact_new_weixin_add";
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_PROFILE_ADD = "ExternalContact_new_profile_add";
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_LIST_ADD = "ExternalContact_new_list_add";
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_ENTER = "ExternalContact_new_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_EMAIL = "ExternalContact_add_email";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_WEXIN = "ExternalContact_add_wexin";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_PROFILE = "ExternalContact_add_profile";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_HISTORY = "ExternalContact_add_history";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SCAN = "ExternalContact_add_scan";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_MOBILE = "ExternalContact_add_mobile";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER = "ExternalContact_add_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_REMARK = "ExternalContact_addRemark";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER_ISALLOW = "ExternalContact_add_enter_isallow";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER_ISALLOW_TRUE = "ExternalContact_add_enter_isallow_true";
    /**
     * Failure keys: a general add_fail key plus one key per reason, the reasons written in camel
     * case such as cardNotMatch, nameNotMatch, nameVerify and noCard, plus a lower-case unknown.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL = "ExternalContact_add_fail";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_UNKNOWN = "ExternalContact_add_fail_unknown";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NOWX = "ExternalContact_add_fail_noWX";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_CARDNOTMATCH = "ExternalContact_add_fail_cardNotMatch";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NAMENOTMATCH = "ExternalContact_add_fail_nameNotMatch";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NAMEVERIFY = "ExternalContact_add_fail_nameVerify";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NOCARD = "ExternalContact_add_fail_noCard";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_MOBILE = "ExternalContact_add_search_mobile";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_EMAIL = "ExternalContact_add_search_email";
    /**
     * The value contains profielCard; that exact spelling is the key.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_PROFIELCARD = "ExternalContact_add_search_profielCard";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_GROUPMEMBERLIST = "ExternalContact_add_search_groupMemberList";
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE = "ExternalContact_delete";
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE_ADDAGAIN = "ExternalContact_delete_addagain";
    /**
     * The value contains senMsg, written as here.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE_SENMSG_FAIL = "ExternalContact_delete_senMsg_fail";
    public static final String ITEM_NAME_EXTERNALCONTACT_CHANGEPROFILE_PRIVACY = "ExternalContact_changeProfile_privacy";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYPROFILE_RECOMMEND_TOWXCONTACT = "ExternalContact_myprofile_recommend_toWXContact";
    public static final String ITEM_NAME_EXTERNALCONTACT_VIRTUAL_MYPROFILE_RECOMMEND_TOWXCONTACT = "ExternalContact_virtual_myprofile_recommend_toWXContact";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYPROFILE_H5 = "ExternalContact_myprofile_H5";
    public static final String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWWCONTACT = "ExternalContact_recommend_toWWContact";
    public static final String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWXCONTACT = "ExternalContact_recommend_toWXContact";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_ENTER = "ExternalContact_myColleague_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_NOTNAMEVERIFY = "ExternalContact_profile_notNameVerify";
    /**
     * The value contains notIndentityVerify, spelled as here.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_NOTINDENTITYVERIFY = "ExternalContact_profile_notIndentityVerify";
    public static final String ITEM_NAME_PRIVACY_NOTRECOMMEND = "ExternalContact_privacy_notRecommend";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_TEL_SEEN = "ExternalContact_privacy_tel_seen";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_EMAIL_SEEN = "ExternalContact_privacy_email_seen";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_MOBILE_SEEN = "ExternalContact_privacy_mobile_seen";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_POSITION_SEEN = "ExternalContact_privacy_position_seen";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_ISFOUND = "ExternalContact_privacy_isfound";
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_ISNOTFOUND = "ExternalContact_privacy_isNotFound";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_SENDMSG = "ExternalContact_myColleague_sendMsg";
    public static final String ITEM_NAME_EXTERNALCONTACT_ME_QRCODE = "ExternalContact_Me_QRCode";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_SEND = "ExternalContact_myColleague_send";
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_HAVEMSG = "ExternalContact_myColleague_haveMsg";
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER = "ExternalContact_mobile_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_BIND = "ExternalContact_mobile_enter_bind";
    public static final String ITEM_NAME_EXTERNALCONTACT_COLLEAGUE_REAL_RECOMMEND = "ExternalContact_colleague_real_recommend";
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_QYDATA = "ExternalContact_profile_qyData";
    public static final String ITEM_NAME_NEW_WEIXIN_ENTER = "ExternalContact_new_weixin_enter";
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_NEW = "ExternalContact_add_new";
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_WX = "ExternalContact_invite_wx";
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_MQ = "ExternalContact_invite_mq";
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_MOBILE = "ExternalContact_invite_mobile";
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_EMAIL = "ExternalContact_invite_email";
    /**
     * Search keys pair mobile and email with _succ and _fail, the short succ form rather than the
     * _success used by many keys above.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_SUCC = "ExternalContact_search_mobile_succ";
    public static final String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_FAIL = "ExternalContact_search_mobile_fail";
    public static final String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_SUCC = "ExternalContact_search_email_succ";
    public static final String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_FAIL = "ExternalContact_search_email_fail";

    /**
     * Values use ptop where the names say P2P; the two COMPLEX keys add a complex_ prefix, one for
     * ptop and one for offline.
     */
    public static final String ITEM_NAME_P2P_MSG_PREVIEW = "ptop_filemsg_preview";
    public static final String ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW = "complex_ptop_filemsg_preview";
    public static final String ITEM_NAME_COMPLEX_OFFLINE_MSG_PREVIEW = "complex_offline_filemsg_preview";

    /**
     * Update keys: a normal show, now and cancel trio and a forced pair with show and now but no
     * cancel key.
     */
    public static final String ITEM_NAME_UPDATE_SHOW = "update_show";
    public static final String ITEM_NAME_UPDATE_NOW = "update_now";
    public static final String ITEM_NAME_UPDATE_CANCEL = "update_cancel";
    public static final String ITEM_NAME_FORCE_UPDATE_SHOW = "force_update_show";
    public static final String ITEM_NAME_FORCE_UPDATE_NOW = "force_update_now";
    /**
     * Has no ITEM_NAME_ prefix; its value is its lower-cased name.
     */
    public static final String INVITE_CLICK_FROM_CORP_ROOM = "invite_click_from_corp_room";

    public static final String ITEM_NAME_FILESCAN_CLICK = "filescan_click";
    public static final String ITEM_NAME_FILESCAN_SEND_PIC = "filescan_send_pic";
    public static final String ITEM_NAME_FILESCAN_SEND_PDF = "filescan_send_pdf";

    /**
     * LEGALIZE_ and MYCOM_LEGALIZE_ values are the lower-cased constant names.
     */
    public static final String LEGALIZE_SHOW = "legalize_show";
    public static final String LEGALIZE_LEGALIZE_CLICK = "legalize_legalize_click";
    public static final String LEGALIZE_RETAKE_CLICK = "legalize_retake_click";
    public static final String LEGALIZE_WAIT_SHOW = "legalize_wait_show";
    public static final String LEGALIZE_WAIT_REVOKE = "legalize_wait_revoke";
    public static final String LEGALIZE_WAIT_REVOKE_CLICK = "legalize_wait_revoke_click";
    public static final String LEGALIZE_CHANGE_NAME = "legalize_change_name";
    public static final String LEGALIZE_CHANGE_COM = "legalize_change_com";
    public static final String LEGALIZE_CHANGE_BOTH = "legalize_change_both";
    public static final String LEGALIZE_UP_PIC = "legalize_up_pic";
    public static final String MYCOM_LEGALIZE_SHOW = "mycom_legalize_show";
    public static final String MYCOM_LEGALIZE_CLICK = "mycom_legalize_click";

    /**
     * Values begin with findCorp_ in camel case rather than following the CORP_MAIL_ names;
     * MOBILETOMAIL holds findCorp_mobileToMail.
     */
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_GETCODE = "findCorp_mailVerify_getcode";
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_SUCC = "findCorp_mailVerify_succ";
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_BACK = "findCorp_mailVerify_back";
    public static final String ITEM_NAME_CORP_MAIL_MOBILETOMAIL = "findCorp_mobileToMail";

    /**
     * ACTIVE_INPUT_BOX holds activating_input_box.
     */
    public static final String ITEM_NAME_ACTIVE_INPUT_BOX = "activating_input_box";

    /**
     * Despite EXTERNALCONTACT_ in their names, these two values start with login_find_ and carry
     * no ExternalContact_ part.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_FIND_VIRTUAL_EXIT = "login_find_virtual_exit";
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_FIND_REAL_EXIT = "login_find_real_exit";

    /**
     * Nine background-picture keys form a grid: scope single, group or all crossed with source
     * cam, local or sys, each value being bgpic_, then the scope, an underscore and the source.
     */
    public static final String ITEM_NAME_BGPIC_SINGLE_CAM = "bgpic_single_cam";
    public static final String ITEM_NAME_BGPIC_GROUP_CAM = "bgpic_group_cam";
    public static final String ITEM_NAME_BGPIC_ALL_CAM = "bgpic_all_cam";
    public static final String ITEM_NAME_BGPIC_SINGLE_LOCAL = "bgpic_single_local";
    public static final String ITEM_NAME_BGPIC_GROUP_LOCAL = "bgpic_group_local";
    public static final String ITEM_NAME_BGPIC_ALL_LOCAL = "bgpic_all_local";
    public static final String ITEM_NAME_BGPIC_SINGLE_SYS = "bgpic_single_sys";
    public static final String ITEM_NAME_BGPIC_GROUP_SYS = "bgpic_group_sys";
    public static final String ITEM_NAME_BGPIC_ALL_SYS = "bgpic_all_sys";

    /**
     * The failure key ends in _fail and its success partner below spells out _success, matching
     * the other login pairs above.
     */
    public static final String ITEM_NAME_MOBILE_LOGIN_FAIL = "mobile_login_fail";
    public static final String ITEM_NAME_MOBILE_LOGIN_SUCC = "mobile_login_success";

    /**
     * Map from String to Long created with starting capacity 20; a HashMap grows past that by
     * itself, so the figure sets only the initial table size.
     */
    private static HashMap<String, Long> mSpeedDot = new HashMap<String, Long>(20);
    /**
     * A date pattern in SimpleDateFormat letters: four-digit year, two-digit month and two-digit
     * day with no separators, giving an eight-character string.
     */
    private static final String s_time_format = "yyyyMMdd";
    private static int mFileCount = 0;
    private static int mFileTotalSize = 0;
    private static int sCount = 0;
    private static int s_net_type = 0;
    private static long s_last_record_time = 0L;
    private static String s_last_record_time_str = "";
    /**
     * Lookup from step code to step name; the static block below fills it with 17 entries at 100,
     * 200 and so on up to 1700. Any other code, such as 150 or 0, gets null from get(), so a
     * caller needs a fallback for unlisted steps.
     */
    private static Map<Integer, String> mAuthStepMap = new HashMap<>();
    static {
        // Runs once at class initialization, right after the field initializer on the line above,
        // because static initializers run top to bottom. Moved above that declaration, the block
        // would not compile, since reading a static field by simple name before its declaration is
        // an illegal forward reference. The int keys are boxed to Integer; all 17 are distinct, so
        // no put overwrites another.
        mAuthStepMap.put(100, "get_tgt_for_wx");
        mAuthStepMap.put(200, "get_tgt_for_mobile");
        mAuthStepMap.put(300, "get_grand_st_and_hkey");
        mAuthStepMap.put(400, "get_corp_list");
        mAuthStepMap.put(500, "get_sub_st");
        mAuthStepMap.put(600, "get_sub_hkey");
        mAuthStepMap.put(700, "get_sub_user_info");
        mAuthStepMap.put(800, "get_sub_corp_info");
        mAuthStepMap.put(900, "get_mobile_corp_list");
        mAuthStepMap.put(1000, "bind_wx");
        mAuthStepMap.put(1100, "wx_fresh_user_login");
        mAuthStepMap.put(1200, "mobile_fresh_user_login");
        mAuthStepMap.put(1300, "verify_corp_info");
        mAuthStepMap.put(1400, "verify_tobe_confirmed_corp");
        mAuthStepMap.put(1500, "get_or_check_captcha");
        mAuthStepMap.put(1600, "search_corp_get_captcha");
        mAuthStepMap.put(1700, "search_corp_list");
    }

    // operation id是企业侧注册的统计项， 方便统计各种功能触发率。
    public static enum EmCountReportItem {
        /**
         * Each constant pairs an id with a key, and many constants share one id, as these seven
         * EncryptAuth entries share 78502877. The Java name and the key differ (EncryptAuthStart
         * versus encrypt_auth_start), so valueOf needs the constant name and finding a constant by
         * key needs a scan over values(). Inserting or moving constants changes ordinal(), so
         * ordinals are not a stable way to store an item.
         */
        EncryptAuthStart(78502877, "encrypt_auth_start"),
        EncryptAuthInput(78502877, "encrypt_auth_input"),
        EncryptAuthNoData(78502877, "encrypt_auth_no_data"),
        EncryptAuthMail(78502877, "encrypt_auth_mail"),
        EncryptAuthMobile(78502877, "encrypt_auth_mobile"),
        EncryptAuthSuccess(78502877, "encrypt_auth_success"),
        EncryptAuthFail(78502877, "encrypt_auth_fail"),

        /**
         * These three share 78502618, the value of ID_CONVERSATION.
         */
        DisbandChatCancel(78502618, "disband_chat_cancel"),
        DisbandChatIndeed(78502618, "disband_chat_indeed"),
        DisbandChat(78502618, "disband_chat"),

        // 审批统计 ------>start
        AskLeaveEntryCnt(78502254, "SPAskLeaveEntryCnt"),
        /**
         * The approval group all uses 78502254, the same as WorkflowApplyGuide.KEY. The Ask
         * constants prepend SP to their name to form the key (AskExpenseEntryCnt holds
         * SPAskExpenseEntryCnt), the constants already named SP use their own name, and the
         * SPGuide constants below hold lower-case app_guide_ keys.
         */
        AskExpenseEntryCnt(78502254, "SPAskExpenseEntryCnt"),
        AskLeaveClickCnt(78502254, "SPAskLeaveClickCnt"),
        AskExpenseClickCnt(78502254, "SPAskExpenseClickCnt"),
        AskLeaveRecordClickCnt(78502254, "SPAskLeaveRecordClickCnt"),
        AskExpenseRecordClickCnt(78502254, "SPAskExpenseRecordClickCnt"),
        AskApprovalMsgClickCnt(78502254, "SPAskApprovalMsgClickCnt"),
        AskApprovalMsgDetailClickCnt(78502254, "SPAskApprovalMsgDetailClickCnt"),
        SPSearchInApprovalClickCnt(78502254, "SPSearchInApprovalClickCnt"),
        SPAskApprovalMsgSetEnterClick(78502254, "SPAskApprovalMsgSetEnterClick"),
        SPEnter(78502254, "SPEnter"),
        SPOtherEnter(78502254, "SPOtherEnter"),
        SPOtherAdd(78502254, "SPOtherAdd"),
        //app_guide_bannershow
        SPGuideBannerShow(78502254, "app_guide_bannershow"),
        //app_guide_bannerclick
        SPGuideBannerClick(78502254, "app_guide_bannerclick"),
        //app_guide_laterclick
        SPGuideLaterClick(78502254, "app_guide_laterclick"),
        //app_guide_nowclick
        SPGuideNowClick(78502254, "app_guide_nowclick"),
        // 审批统计 ------<end

        PSTN_BOTH_ENTRANCE_RIGHTCLICK(78502257, "pstn_both_entrance_rightclick"),
        /**
         * The PSTN group under 78502257 starts on the line above and runs to
         * PHONE_NUM_SYSTEM_CALL_CLICK; the two PSTN_IDCARD_VERIFICATION constants further down
         * share the same id though they are declared apart.
         */
        PSTN_BOTH_ENTRANCE_MISSCONV(78502257, "pstn_both_entrance_missconv"),
        PSTN_BOTH_ENTRANCE_CONVLIST(78502257, "pstn_both_entrance_convlist"),
        PSTN_BOTH_ENTRANCE_SETTING(78502257, "pstn_both_entrance_setting"),
        PSTN_BOTH_ENTRANCE_MAINMENU(78502257, "pstn_both_entrance_mainmenu"),
        PSTN_MULTI_OTHER_SENDMSG(78502257, "pstn_multi_other_sendmsg"),
        PSTN_MULTI_OTHER_OVERLIMIT(78502257, "pstn_multi_other_overlimit"),
        PSTN_MULTI_OUT_GROUPDETAIL(78502257, "pstn_multi_out_groupdetail"),
        PSTN_MULTI_ENTRANCE_GROUPDETAIL(78502257, "pstn_multi_entrance_groupdetail"),
        PSTN_MULTI_OUT_CONTACTLIST(78502257, "pstn_multi_out_contactlist"),
        PSTN_MULTI_ENTRANCE_RIGHTCLICK(78502257, "pstn_multi_entrance_rightclick"),
        PSTN_MULTI_OUT_MISSCONV(78502257, "pstn_multi_out_missconv"),
        PSTN_MULTI_OUT_CALLLOG(78502257, "pstn_multi_out_calllog"),
        PSTN_SINGLE_OUT_PROFILE(78502257, "pstn_single_out_profile"),
        PSTN_SINGLE_OUT_CONTACTLIST(78502257, "pstn_single_out_contactlist"),
        PSTN_SINGLE_ENTRANCE_RIGHTCLICK(78502257, "pstn_single_entrance_rightclick"),
        PSTN_SINGLE_OUT_MISSCONV(78502257, "pstn_single_out_missconv"),
        PSTN_SINGLE_OUT_CALLLOG(78502257, "pstn_single_out_calllog"),
        PSTN_MULTI_INCALL_FOREGROUND(78502257, "pstn_multi_incall_foreground"),
        PSTN_MULTI_OUTCALL_FOREGROUND(78502257, "pstn_multi_outcall_foreground"),
        PSTN_CALL_ENTRANCE_RIGHT_CLICK(78502257, "pstn_call_entrance_rightclick"),
        PSTN_DIALPAD_CLICK(78502257, "pstn_dialpad_click"),
        PSTN_MULTI_ADDNUM_CONTACTLIST(78502257, "pstn_multi_addnum_contactlist"),
        PSTN_MULTI_ADDNUM_DEFINE(78502257, "pstn_multi_addnum_define"),
        PSTN_SESSIONNUM_CLICK(78502257, "pstn_sessionnum_click"),
        PSTN_SESSIONNUM_DEFINE(78502257, "pstn_sessionnum_define"),
        /**
         * Key order differs from the name here and in the next two lines: PSTN_SIGLE_LIMIT holds
         * sigle_pstn_limit, PSTN_MULTI_LIMIT holds multi_pstn_limit and
         * PSTN_MULTI_ADD_MEMBER_LIMIT holds multi_pstn_calling_limit.
         */
        PSTN_SIGLE_LIMIT(78502257,"sigle_pstn_limit"),
        PSTN_MULTI_LIMIT(78502257,"multi_pstn_limit"),
        PSTN_MULTI_ADD_MEMBER_LIMIT(78502257,"multi_pstn_calling_limit"),
        PSTN_NUM_CALL_CLICK(78502257, "num_pstn_call_click"),
        /**
         * Carries the PSTN id 78502257 though its name has no PSTN_ prefix; its key,
         * num_system_call_click, mirrors num_pstn_call_click on the line above.
         */
        PHONE_NUM_SYSTEM_CALL_CLICK(78502257, "num_system_call_click"),

        /**
         * The rest group uses 78502555. Only the first three keys begin with rest_; the others
         * start with push_, bar_, adds or left_delete, and REST_FOR_SHORT_TIME holds rest_xiaoxiu.
         */
        REST_END(78502555, "rest_end"),
        REST_OFF_DUTY(78502555, "rest_offduty"),
        REST_FOR_SHORT_TIME(78502555, "rest_xiaoxiu"),
        REST_FOR_PUSH_XIAOXIU(78502555, "push_xiaoxiu"),
        REST_FOR_PUSH_OFFWORK(78502555,"push_offwork"),
        REST_FOR_BAR_REST(78502555, "bar_rest"),
        REST_FOR_BAR_END_REST(78502555,"bar_end_rest"),
        REST_FOR_BAR_ADD_CONTACT(78502555, "bar_addcontact"),
        REST_FOR_ADDS(78502555, "adds"),
        REST_FOR_LEFT_DELETE(78502555, "left_delete"),


        /*-----音视频通话(VoIP)独立ID统计-----*/
        VOIP_RECALL_POP(78502713, "voip_recall_pop"),
        /**
         * Every constant from the VoIP marker down to CAMERA_CHANGE_CLICK uses 78502713, including
         * those whose names say nothing of VoIP, such as the ADD_CONTACT_, PHONE_ACCESS_ and
         * CAMERA_ constants and MINISIZI_CLICK; VOIP_QH_OUT near the end of the enum joins the
         * same id.
         */
        VOIP_RECALL_CLICK(78502713, "voip_recall_click"),

        /**
         * These two keys begin with netbad_ and carry no voip_ prefix, unlike the recall keys
         * above.
         */
        VOIP_NET_BAD_SELF_NOTICE(78502713, "netbad_self_notice"),
        VOIP_NET_BAD_POP_PHONE_ACCESS(78502713, "netbad_self_notice_phone_access"),

        VOIP_GROUP_AVATAR_RECALL_CLICK(78502713, "group_avatar_recall_click"),

        /**
         * The sigle spelling appears in both the names and the keys of these constants, so a
         * search for single misses them.
         */
        SIGLE_ADD_VOIP_CLICK(78502713, "sigle_add_voip_click"),

        SIGLE_PROFILE_FIRST_VOIP_CLICK(78502713, "sigle_profile_first_voip_click"),
        SIGLE_PHONE_ACCESS_CLICK(78502713, "sigle_phone_access_click"),
        SIGLE_PHONE_ACCESS_END_CLICK(78502713, "sigle_phone_access_end_click"),
        SIGLE_PHONE_ACCESS_CONNECT_CLICK(78502713, "sigle_phone_access_connect_click"),
        SIGLE_PHONE_ACCESS_EMPTYNUMBER_CLICK(78502713, "sigle_phone_access_emptynumber_click"),
        SIGLE_PHONE_ACCESS_HIDENUMBER_CLICK(78502713, "sigle_phone_access_hidenumber_click"),
        SIGLE_ADD_VIDEO_CLICK(78502713, "sigle_add_video_click"),
        SIGLE_ADD_STAR_VIDEO_CLICK(78502713,"sigle_add_star_video_click"),
        SIGLE_ADD_STAR_VOIP_CLICK(78502713,"sigle_add_star_voip_click"),
        SIGLE_PROFILE_VIDEO_CLICK(78502713,"sigle_profile_video_click"),
        SIGLE_PROFILE_VOIP_CLICK(78502713,"sigle_profile_voip_click"),
        SIGLE_CALLLOG_VIDEO_CLICK(78502713,"sigle_calllog_video_click"),
        SIGLE_CALLLOG_VOIP_CLICK(78502713,"sigle_calllog_voip_click"),
        SIGLE_ADD_CONTACT_CLICK(78502713,"sigle_add_contact_click"),
        SIGLE_ADD_CONTACT_DEFINE_CLICK(78502713,"sigle_add_contact_define_click"),

        /**
         * Group constants share the VoIP id; the add-star constants come in a plain click form and
         * a define_click form for both video and voip.
         */
        GROUP_BANNER_SHOW(78502713,"group_banner_show"),
        GROUP_BANNER_CLICK(78502713,"group_banner_click"),
        GROUP_ADD_STAR_VIDEO_DEFINE_CLICK(78502713,"group_add_star_video_define_click"),
        GROUP_ADD_STAR_VOIP_DEFINE_CLICK(78502713,"group_add_star_voip_define_click"),
        GROUP_ADD_VIDEO_CLICK(78502713,"group_add_video_click"),
        GROUP_ADD_STAR_VIDEO_CLICK(78502713,"group_add_star_video_click"),
        GROUP_ADD_STAR_VOIP_CLICK(78502713,"group_add_star_voip_click"),
        GROUP_ADD_CONTACT_CLICK(78502713,"group_add_contact_click"),
        GROUP_ADD_CONTACT_DEFINE_CLICK(78502713,"group_add_contact_define_click"),
        GROUP_BANNER_ENTER_FAIL(78502713,"group_banner_enter_fail"),
        VIDEO_LD_CHANGE_VOIP(78502713,"video_ld_change_voip"),

        // 添加朋友里的微信和通讯录的入口
        ADD_CONTACT_WECHAT_CLICK(78502713,"add_contact_wechat_click"),
        ADD_CONTACT_WEWORK_CLICK(78502713,"add_contact_wework_click"),
        ADD_CONTACT_EXTCONTACTS_CLICK(78502713,"add_contact_extcontacts_click"),
        ADD_CONTACT_SEARCH_CLICK(78502713,"add_contact_search_click"),

        //附加的手机接入
        PHONE_ACCESS_CLICK(78502713,"phone_access_click"),
        PHONE_ACCESS_DEFINE_CLICK(78502713,"phone_access_define_click"),

        MINISIZI_CLICK(78502713,"minisizi_click"),
        CAMERA_ON_CLICK(78502713,"camera_on_click"),
        CAMERA_CHANGE_CLICK(78502713,"camera_change_click"),

        //微信外 利是上报
        LISHI_ENV_QY_REDBAG_CLICK(78502492,"qy_redbag_click"),
        /**
         * The LISHI_ENV_ constants all use 78502492, the same number as ID_HONGBAO_REPORT and
         * ID_LISHI_OPERATE_FLOW. Keys start with qy_redbag_ or, for the second block,
         * qy_redbagh5_.
         */
        LISHI_ENV_QY_REDBAG_COPY(78502492,"qy_redbag_copy"),
        LISHI_ENV_QY_REDBAG_QYWXFORWARD(78502492,"qy_redbag_qywxforward"),
        LISHI_ENV_QY_REDBAG_WXFORWARD(78502492,"qy_redbag_wxforward"),
        LISHI_ENV_QY_REDBAG_COLLECT(78502492,"qy_redbag_collect"),
        LISHI_ENV_QY_REDBAG_EMAIL(78502492,"qy_redbag_email"),

        LISHI_ENV_QY_REDBAGH5_FORWARD(78502492,"qy_redbagh5_forward"),
        LISHI_ENV_QY_REDBAGH5_WXSHARE(78502492,"qy_redbagh5_wxshare"),
        LISHI_ENV_QY_REDBAGH5_COLLECT(78502492,"qy_redbagh5_collect"),
        /**
         * COPYADD holds qy_redbagh5_copyaddress, with the full word in the key.
         */
        LISHI_ENV_QY_REDBAGH5_COPYADD(78502492,"qy_redbagh5_copyaddress"),
        LISHI_ENV_QY_REDBAGH5_BROWSER(78502492,"qy_redbagh5_browser"),

        /**
         * The only constant in the enum using 78502640.
         */
        HX_PUSH_VOIP_CLICK(78502640, "hx_push_voip_click"),

        /*---- 共享文件/收藏 独立ID统计 -----*/
        SHARE_CLICK(78502714, "share_click"),
        /**
         * The share group uses 78502714, the value of the private EmCountReportItemId_ShareDoc.
         */
        SHARE_FILE_CLICK(78502714, "share_file_click"),
        SHARE_FAV_CLICK(78502714, "share_fav_click"),
        SHARE_USING_FILE_CLICK(78502714, "share_using_file_click"),
        SHARE_USING_FAV_CLICK(78502714, "share_using_fav_click"),
        SHARE_MARK_CLICK(78502714, "share_mark_click"),

        /********************** 论坛统计 start *********************/
        // 点击关注按钮，关注论坛
        BBS_BAR_POST_FOLLOW(78502847,"bar_post_follow"),
        // 取消关注论坛
        BBS_BAR_POST_UNFOLLOW(78502847,"bar_post_unfollow"),
        // 点击主题设置
        BBS_SETTING_CLICK(78502847,"setting_click"),
        // 点击主题设置-点击置顶
        BBS_SETTING_TOP_CLICK(78502847,"setting_top_click"),
        // 点击主题设置-点击免打扰
        BBS_SETTING_MUTE_CLICK(78502847,"setting_mute_click"),
        // 点击已关注列表
        BBS_FOLLOWED_LIST_CLICK(78502847,"followed_list_click"),
        // 点击已发帖列表
        BBS_SEND_LIST_CLICK(78502847,"send_list_click"),
        // 点击工作台入口
        BBS_WORKBENCH_ENTRY_CLICK(78502847,"workbench_entry_click"),
        // 点击分享按钮
        BBS_SHARE_BTN_CLICK_ALL_VIRTUAL(78502847,"share_btn_click_all"),
        // 点击转发按钮
        BBS_SHARE_FORWARD_BTN_CLICK_ALL_VIRTUAL(78502847,"share_forward_btn_click_all"),
        // 点击分享到微信按钮
        BBS_SHARE_WECHAT_BTN_CLICK_ALL_VIRTUAL(78502847,"share_wechat_btn_click_all"),
        // 点击分享到朋友圈按钮
        BBS_SHARE_MOMENTS_BTN_CLICK_ALL_VIRTUAL(78502847,"share_moments_btn_click_all"),
        /**
         * Every forum constant uses 78502847, and forum keys carry no bbs_ prefix. Names ending in
         * _ALL_VIRTUAL map to keys ending only in _all, for example BBS_BAR_CLICK_ALL_VIRTUAL
         * holds bar_click_all.
         */
        BBS_BAR_CLICK_ALL_VIRTUAL(78502847,"bar_click_all"),

        // 定位权限弹框显示
        BBS_POSITION_AUTHORIZE_SHOW(78502847,"position_authorize_show"),
        // 定位授权弹框-允许位置权限
        BBS_POSITION_AUTHORIZE_ALLOW(78502847,"position_authorize_allow"),
        // 定位授权弹框-拒绝位置权限
        BBS_POSITION_AUTHORIZE_REJECT(78502847,"position_authorize_reject"),
        // 显示跳转设置弹框
        BBS_JUMP_SETTING_SHOW(78502847,"jump_setting_show"),
        // 跳转弹框-前往设置
        BBS_JUMP_SETTING_ALLOW(78502847,"jump_setting_allow"),
        // 跳转弹框-取消
        BBS_JUMP_SETTING_REJECT(78502847,"jump_setting_reject"),

        // 分享气泡点击
        BBS_SHARE_BUBBLE_CLICK(78502847,"share_bubble_click"),
        /********************** 论坛统计 end *********************/
        //文本消息重新编辑上报
        REEDIT_REVOKE_TXT_MSG(78503227,"reedit_revoke_txt_msg"),
        /**
         * Shares 78503227 with the re-edit constant above; that key writes txt and this one writes
         * text, so the two differ in more than the leading reedit_.
         */
        REVOKE_TEXT_MSG(78503227,"revoke_text_msg"),
        /**
         * Declared here but part of the PSTN id 78502257; where a constant is declared decides its
         * ordinal, not its id.
         */
        PSTN_IDCARD_VERIFICATION_SUCCESS(78502257, "pstn_idcard_verification_success"),
        PSTN_IDCARD_VERIFICATION_FAIL(78502257, "pstn_idcard_verification_fail"),
        /*
         * Items without a group of their own report under the general id 78502868 with their own
         * key; VOIP_QH_OUT joins the call group 78502713.
         */
        ADD_ME_TYPE_CARD_OPEN(78502868, "add_me_type_card_open"),
        ADD_ME_TYPE_CARD_CLOSE(78502868, "add_me_type_card_close"),
        ADD_ME_TYPE_GROUP_OPEN(78502868, "add_me_type_group_open"),
        ADD_ME_TYPE_GROUP_CLOSE(78502868, "add_me_type_group_close"),
        INPUT_APPLETS_OK(78502868, "input_applets_ok"),
        JSAPI_GETCURCONTACT_ALERT(78502868, "jsapi_getcurcontact_alert"),
        JSAPI_GETCURCONTACT_ALERT_DENY(78502868, "jsapi_getcurcontact_alert_deny"),
        JSAPI_GETCURCONTACT_ALERT_OK(78502868, "jsapi_getcurcontact_alert_ok"),
        KEFUMSG_VID(78502868, "kefumsg_vid"),
        TJQY_TUIJIAN_VIEW(78502868, "tjqy_tuijian_view"),
        VERIFYNAME_FAIL2MANUAL(78502868, "verifyname_fail2manual"),
        VERIFYNAME_OVERSEA_CLICK(78502868, "verifyname_oversea_click"),
        VOIP_QH_OUT(78502713, "voip_qh_out"),
        WORK_TAB_COMMON_APP_CLICK(78502868, "work_tab_common_app_click"),
        WORK_TAB_ORDINARY_APP_CLICK(78502868, "work_tab_ordinary_app_click"),
        /**
         * NONE holds id 0 and no key text, unlike every other constant. Being last, its ordinal is
         * values().length - 1, so adding constants before it raises that ordinal.
         */
        NONE(0, "");

        /**
         * Both fields are final and set only in the constructor, so each constant's pair is fixed
         * for the life of the process.
         */
        private final int id;
        private final String key;

        /**
         * Enum constructors are implicitly private; only the constant list above can create
         * instances.
         */
        EmCountReportItem(int id, String key) {
            this.id = id;
            this.key = key;
        }

        /**
         * Returns the numeric id given in the constant's declaration; several constants return the
         * same number.
         */
        public int id() {
            return id;
        }

        /**
         * Returns the text key, which usually differs from name().
         */
        public String key() {
            return key;
        }

        /**
         * Gives key@id rather than the constant name, e.g. SPEnter.toString() returns
         * SPEnter@78502254 and EncryptAuthFail gives encrypt_auth_fail@78502877. String
         * concatenation and logging of a constant use this form, while name() still returns the
         * Java name.
         */
        @Override
        public String toString() {
            return key + "@" + id;
        }
    }

    /**
     * 申请新联系人/同事真实信息验证项
     */
    public static class VirtualInviteCorp {
        /**
         * Same number as the general id 78502868 used by ADD_ME_TYPE_CARD_OPEN and the other enum
         * constants grouped with it, so the keys here and those enum keys share one id.
         */
        public final static int KEY = 78502868;
        /**
         * CONACT_IMPORT_CLICK, declared on the next line, holds contact_import_click; the name's
         * spelling differs from the value.
         */
        public final static String CONTACT_MANAGE_CLICK = "contact_manage_click";
        public final static String CONACT_IMPORT_CLICK = "contact_import_click";
        /**
         * 安装apk后，第一次登录进入企业列表页的登录企业成功后
         */
        public final static String LOGIN_FIRST_ENTER_SUCCESS = "login_first_enter_success";

        /**
         * 在企业列表内，点击"补充信息"入口
         */
        public final static String SUPPLEMENT_CLICK = "supplement_click";
        /**
         * 二维码扫描补充信息页，点击"扫一扫"
         */
        public final static String SUPPLEMENT_SCAN_CLICK = "supplement_scan_click";
        /**
         * 二维码扫描补充信息页，点击"拍照"/"下一步"
         */
        public final static String SUPPLEMENT_NEXT_CLICK = "supplement_nextstep_click";
        /**
         * 登录填写身份证信息页,填写姓名，身份证成功的登录
         */
        public final static String LOGIN_FILL_CARD = "login_fill_card";
        /**
         * 通讯录-邀请新联系人/同事页-顶部推荐入口，点击"补充真实信息"
         */
        public final static String INVITE_ADDRLIST_TOP_CLICK = "invite_addrlist_top_click";
        /**
         * 通讯录-邀请新联系人/同事页-底部入口，点击"补充真实信息"
         */
        public final static String INVITE_ADDRLIST_BOTTOM_CLICK = "invite_addrlist_bottom_click";
        /**
         * 通讯录-同事页右上角‘+’入口，点击"补充真实信息"
         */
        public final static String INVITE_INDEX_PLUS_CLICK = "invite_index_plus_click";
        /**
         * ---a.系统通知收到“您是XX，是否是你的同事”
         * ---b.在未实名认证的企业里，收到新增联系人消息，被通知到“XXX，你好！这里有一个和XXX非常相似的人，你是其中之一吗？”
         * ---c.给非我的同事XXX发消息，被提醒到“这里有一个和XXX非常相似的人，你是其中之一吗？”
         * ---在以上列表中，能选择成功的点击
         */
        public final static String PROFILE_NAME_CLICK = "profile_name_click";
        /**
         * 给自己真实信息比较低的组织成员发消息，收到系统提示：“XX不是XX，请确认”，点击“立即补充”
         */
        public final static String MEMBER_REMOVE = "member_remove";
        /**
         * 企业列表内，“代填的XX”中点击“补充信息”
         */
        public final static String LOGIN_NOT_MY_COMPANY = "login_not_my_company";

        /**
         * 通讯录-邀请新联系人/同事页-显示实名认证的入口
         */
        public final static String INVITE_ADDRLIST_TOP_AS_CLICK = "invite_addrlist_top_as_click";
        /**
         * 通讯录-邀请新联系人/同事页-底部入口
         */
        public final static String INVITE_ADDRLIST_BOTTOM_AS_CLICK = "invite_addrlist_bottom_as_click";
        /**
         * 通讯录-同事页右上角‘+’入口
         */
        public final static String INVITE_INDEX_PLUS_AS_CLICK = "invite_index_plus_as_click";
        /**
         * ---a.系统通知收到“您是XX，是否是你的同事”
         * ---b.在未实名认证的企业里，收到新增联系人消息，被通知到“XXX，你好！这里有一个和XXX非常相似的人，你是其中之一吗？”
         * ---c.给非我的同事XXX发消息，被提醒到“这里有一个和XXX非常相似的人，你是其中之一吗？”
         * ---以上，后台已成功实名认证的不计
         */
        public final static String INVITE_BUBBLE_CLICK = "invite_bubble_click";
        /**
         * Counterpart of INVITE_BUBBLE_CLICK with _as inserted before _click, the same pattern as
         * the three other AS_CLICK keys above.
         */
        public final static String INVITE_BUBBLE_AS_CLICK = "invite_bubble_as_click";

        /**
         * 包含以下几类入口：
         * ---a.系统通知收到“您是XX，是否是你的同事”
         * ---b.在未实名认证的企业里，收到新增联系人消息，被通知到“XXX，你好！这里有一个和XXX非常相似的人，你是其中之一吗？”
         * ---c.给非我的同事XXX发消息，被提醒到“这里有一个和XXX非常相似的人，你是其中之一吗？”
         * <p>
         * 其中a,b是针对代填的被通知的用户，c是针对未实名成员的主动通知
         * <p>
         * 以上的任一类，点击“去处理”、“立即补充”
         */
        public final static String INVITE_ADD_PAGE_CLICK = "invite_add_page_click";
        /**
         * Same _as pattern, paired with INVITE_ADD_PAGE_CLICK on the line above.
         */
        public final static String INVITE_ADD_PAGE_AS_CLICK = "invite_add_page_as_click";
    }

    public static class NameCard {
        /**
         * A number used nowhere else in this file; every key in this class starts with
         * card_mobile_.
         */
        public static final int KEY = 78502870;
        public static final String CARD_MOBILE_SCAN_LANDSCAPE = "card_mobile_scan_landscape";
        public static final String CARD_MOBILE_SCAN_PORTRAIT = "card_mobile_scan_portrait";
        public static final String CARD_MOBILE_SCAN_EDIT = "card_mobile_scan_edit";
        public static final String CARD_MOBILE_SCAN_SAVE = "card_mobile_scan_save";
        public static final String CARD_MOBILE_SHARE_MSG = "card_mobile_share_msg";
        public static final String CARD_MOBILE_LIST = "card_mobile_list";
        public static final String CARD_MOBILE_LOCAL = "card_mobile_local";
        public static final String CARD_MOBILE_VIEW_ADD_SEND = "card_mobile_view_add_send";
        public static final String CARD_MOBILE_VIEW_MSG_CROP = "card_mobile_view_msg_crop";
        public static final String CARD_MOBILE_VIEW_MSG_FOREIGN = "card_mobile_view_msg_foreign";
        public static final String CARD_MOBILE_VIEW = "card_mobile_view"; // 详情页
        public static final String CARD_MOBILE_VIEW_ADD = "card_mobile_view_add"; // 详情页 入口中尚未添加
        /**
         * Click counterpart of CARD_MOBILE_VIEW_ADD; like the other keys here, its value is the
         * lower-cased constant name.
         */
        public static final String CARD_MOBILE_VIEW_ADD_CLICK = "card_mobile_view_add_click";
    }

    public static final class WorkflowApplyGuide {
        /**
         * KEY equals the id of the SP constants in EmCountReportItem, and the four keys equal the
         * keys of the four SPGuide constants, so
         * StatisticsUtil.EmCountReportItem.SPGuideBannerShow.id() equals this KEY and its key()
         * equals APP_GUIDE_BANNERSHOW. Either route names the same id and key pair.
         */
        public static final int KEY = 78502254;
        public static final String APP_GUIDE_BANNERSHOW = "app_guide_bannershow";
        public static final String APP_GUIDE_BANNERCLICK = "app_guide_bannerclick";
        public static final String APP_GUIDE_LATERCLICK = "app_guide_laterclick";
        public static final String APP_GUIDE_NOWCLICK = "app_guide_nowclick";
    }

    public static final class WorkLog {
        /**
         * A number used nowhere else in this file; each value below is the lower-cased constant
         * name.
         */
        public static final int KEY = 78502885;

        /**
         * 日志入口 点击进入日志首页/工作通知消息处点击（不包括设置免打扰后再点击）
         */
        public static final String LOG_ENTER = "log_enter";
        /**
         * 订阅通知 我收到的日志通知
         */
        public static final String LOG_NOTICE_RECEIVE = "log_notice_receive";
        /**
         * 订阅通知 我收到的日志通知消息处点击（不包括设置免打扰后再点击）
         */
        public static final String LOG_NOTICE_RECEIVE_CLICK = "log_notice_receive_click";
        /**
         * 订阅通知 设置免打扰
         */
        public static final String LOG_NOTICE_RECEIVE_DISTURBOFF = "log_notice_receive_disturboff";
        /**
         * 日志 日志列表点击日志记录，进入详情页面
         */
        public static final String LOG_RECORD_CLICK = "log_record_click";
        /**
         * 日志 日志列表 日历中点击有日志的日历时间
         */
        public static final String LOG_RECORD_TIME_CLICK = "log_record_time_click";
        /**
         * 日志 添加日志 进入添加页面
         */
        public static final String LOG_ADD_RECORD_ENTER = "log_add_record_enter";
        /**
         * 日志 添加日志 更换日志模版类型则增加1次
         */
        public static final String LOG_ADD_REPORTER_CHANGE = "log_add_reporter_change";
        /**
         * 日志 查看日志 点击头像
         */
        public static final String LOG_DETAIL_AVATAR_CLICK = "log_detail_avatar_click";
        /**
         * Self-view forward keys come as a bare form plus _group and _nogroup variants; the
         * reporter-view keys further down follow the same three-way split.
         */
        public static final String LOG_DETAIL_SELF_FORWARD = "log_detail_self_forward";
        public static final String LOG_DETAIL_SELF_FORWARD_GROUP = "log_detail_self_forward_group";
        public static final String LOG_DETAIL_SELF_FORWARD_NOGROUP = "log_detail_self_forward_nogroup";
        /**
         * The self-view delete key ends in del_define, with no bare del key beside it.
         */
        public static final String LOG_DETAIL_SELF_DEL_DEFINE = "log_detail_self_del_define";
        /**
         * 日志 查看日志 点击编辑
         */
        public static final String LOG_DETAIL_SELF_EDIT = "log_detail_self_edit";
        /**
         * 日志 查看日志 查看其他汇报人的日志
         */
        public static final String LOG_DETAIL_REPORTER_FORWARD_GROUP = "log_detail_reporter_forward_group";
        public static final String LOG_DETAIL_REPORTER_FORWARD_NOGROUP = "log_detail_reporter_forward_nogroup";
        /**
         * Bare forward key of the reporter trio, declared after its _group and _nogroup variants,
         * the reverse of the self-view trio's order.
         */
        public static final String LOG_DETAIL_REPORTER_FORWARD= "log_detail_reporter_forward";
    }

    public static class RegisterAndLogin {
        /**
         * Equal to the outer PERSONAL_REGISTER_ID. Every value in this class is its constant's
         * name in lower case, e.g. LOGIN_PHONE_NONE holds login_phone_none, so a value can be
         * checked against its name the same way.
         */
        public final static int KEY = 78502731;
        public final static String LOGIN_PHONE_LOGIN = "login_phone_login";
        public final static String LOGIN_PHONE_NONE = "login_phone_none";
        public final static String LOGIN_PHONE_NONE_WX = "login_phone_none_wx";
        /**
         * 微信登录流程
         */
        public final static String LOGIN_WX_LOGIN = "login_wx_login";
        /**
         * 微信登录流程-手机号登录
         */
        public final static String LOGIN_WX_PHONE = "login_wx_phone";
        /**
         * 微信登录流程-手机号登录-等待
         */
        public final static String LOGIN_WX_PHONE_WAIT = "login_wx_phone_wait";
        /**
         * Singular and plural forms, _crop and _crops, are separate keys, here and in the mail and
         * plain variants below.
         */
        public final static String LOGIN_WX_PHONE_CROP = "login_wx_phone_crop";
        public final static String LOGIN_WX_PHONE_CROPS = "login_wx_phone_crops";
        /**
         * 微信登录流程-手机号登录-审核中
         */
        public final static String LOGIN_WX_PHONE_WAIT_REVIEW = "login_wx_phone_wait_review";
        /**
         * 微信登录流程-邮箱登录页
         */
        public final static String LOGIN_WX_MAIL = "login_wx_mail";
        public final static String LOGIN_WX_MAIL_CROP = "login_wx_mail_crop";
        public final static String LOGIN_WX_MAIL_CROPS = "login_wx_mail_crops";
        public final static String LOGIN_WX_MAIL_FILLED = "login_wx_mail_filled";
        /**
         * 微信登录流程-邮箱登录-等待
         */
        public final static String LOGIN_WX_MAIL_WAIT = "login_wx_mail_wait";
        /**
         * 微信登录流程-邮箱登录-审核中
         */
        public final static String LOGIN_WX_MAIL_WAIT_REVIEW = "login_wx_mail_wait_review";
        public final static String LOGIN_WX_CROP = "login_wx_crop";
        public final static String LOGIN_WX_CROPS = "login_wx_crops";
        /**
         * 微信登录流程-等待
         */
        public final static String LOGIN_WX_WAIT = "login_wx_wait";
        /**
         * 微信登录流程-审核中
         */
        public final static String LOGIN_WX_WAIT_REVIEW = "login_wx_wait_review";
        public final static String LOGIN_WX_REGISTRATION = "login_wx_registration";
        public final static String LOGIN_WX_REGISTRATION_FILLED = "login_wx_registration_filled";
        /**
         * 微信登录流程-创建企业
         */
        public final static String LOGIN_WX_CREATE = "login_wx_create";
        public final static String LOGIN_WX_CREATE_SUCCESS = "login_wx_create_success";
        public final static String LOGIN_WX_CREATE_FILLED = "login_wx_create_filled";
        /**
         * 微信登录流程-建议加入
         */
        public final static String LOGIN_WX_CREATE_SUGGESTION = "login_wx_create_suggestion";
        /**
         * Singular and plural suggestion keys are distinct, like the crop and crops pairs above.
         */
        public final static String LOGIN_WX_CREATE_SUGGESTIONS = "login_wx_create_suggestions";
        /**
         * 微信登录流程-建议加入-点击加入
         */
        public final static String LOGIN_WX_CREATE_SUGGESTION_JOIN = "login_wx_create_suggestion_join";
        /**
         * 微信登录流程-建议加入-暂不
         */
        public final static String LOGIN_WX_CREATE_SUGGESTION_NOT = "login_wx_create_suggestion_not";
        /**
         * 微信登录流程-申请加入
         */
        public final static String LOGIN_WX_GROUP_SUGGESTION = "login_wx_group_suggestion";
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN = "login_wx_group_suggestion_join";
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN_FORBIDDEN = "login_wx_group_suggestion_join_forbidden";
        /**
         * 微信登录流程-申请加入-审核中
         */
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW = "login_wx_group_suggestion_join_review";
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_FILLED = "login_wx_group_suggestion_join_review_filled";
        /**
         * 微信登录流程-申请加入-填写名字
         */
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN_FILLNAME = "login_wx_group_suggestion_join_fillname";
        /**
         * 微信登录流程-申请加入-暂不
         */
        public final static String LOGIN_WX_GROUP_SUGGESTION_NOT = "login_wx_group_suggestion_not";
        /**
         * Reject outcome of the join review, declared apart from the other review keys above.
         */
        public final static String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_REJECT = "login_wx_group_suggestion_join_review_reject";
    }

    /**
     * Takes the amount as a long, so an int argument widens without a cast.
     */
    public static void addTrafficStats(long lTraff) {
    }

    public static void reportTrafficStats() {
    }

    public static void addFileStatistic() {
    }

    private static void statisticAppFile(File file) {
    }

    /**
     * Returns false for every key, so a caller branching on it always takes the false path.
     */
    private static boolean isOssLogReport(int key) {
        return false;
    }

    /**
     * Returns the empty string for every input, null included, without reading key.
     */
    private static String replaceSign(String key) {
        return "";
    }

    /**
     * Returns false for every key.
     */
    private static boolean isMoreParam(String key) {
        return false;
    }

    public static void init() {

    }

    public static void report(boolean isClear) {
    }

    public static void setIsWifi(boolean isWifi) {
    }

    /**
     * Computed by FileUtil.getRootSubDirPath when the class initializes, after mAuthStepMap is
     * filled, since field initializers and static blocks run top to bottom. It is not a
     * compile-time constant, so unlike the literals above, reading it forces class initialization;
     * if that call throws, initialization fails with ExceptionInInitializerError and later uses of
     * the class fail with NoClassDefFoundError.
     */
    public final static String logPath = FileUtil.getRootSubDirPath("gyoos");

    /**
     * Takes an EmCountReportItem, which already carries its id and key, so a caller passes one
     * constant instead of an id and key separately; count is an int.
     */
    public static void addCommonRecordCount(EmCountReportItem item, int count) {
    }

    /**
     * Three overloads differ only in the third parameter: String, int and long. Java picks by
     * argument type, so addCommonRecordByVid(m, k, 3) reaches the int version, 3L the long
     * version, and a null literal only the String version, since neither primitive accepts null.
     */
    public static void addCommonRecordByVid(int module, String opKey,String vidStr) {
    }

    /**
     * The Corpid methods split the same way with only String and int forms: an int or char third
     * argument binds to the int overload, a String or null to this one.
     */
    public static void addCommonRecordByCorpid(int module, String opKey,String corpid) {
    }

    /**
     * Gid variant with the same String and int split as the Corpid methods.
     */
    public static void addCommonRecordByGid(int module, String opKey,String gid) {
    }

    public static void addCommonRecordByCorpid(int module, String opKey,int stringCount) {
    }

    public static void addCommonRecordByGid(int module, String opKey,int stringCount) {
    }

    public static void addCommonRecordByVid(int module, String opKey, int stringCount) {
    }

    /**
     * Only a long argument, or a literal with the L suffix, reaches this overload; an int count
     * binds to the int version above.
     */
    public static void addCommonRecordByVid(int module, String opKey, long value) {
    }
    /**
     * The int count comes before the String gid, the reverse of the order in the Gid overloads, so
     * argument lists cannot be copied between them unchanged.
     */
    public static void addTipsRecord(int module, String opKey,int stringCount,String gid) {

    }

    /**
     * Three addCommonRecordById overloads exist: (int, String, String, int), (int, String, long,
     * String) and (int, String, long, int). A call (1, "k", "x", 2) binds here; (1, "k", 7, "v")
     * binds to the second, with 7 widened to long; (1, "k", 7, 2) binds to the third.
     */
    public static void addCommonRecordById(int module, String opKey,String key,int value) {
    }

    public static void addCommonRecordById(int module, String opKey,long key,String value) {
    }

    /**
     * The last three parameters are all Strings, so swapping key and value still compiles; only
     * the order at the call site keeps them apart.
     */
    public static void addCommonRecordBySpecialCount(int module, String opKey, String key, String value){ }

    /**
     * value and type are both int, so the compiler does not check their order.
     */
    public static void addCommonRecordByVidForCardMessage(int module, String opKey, int value, int type) {
    }

    public static void removeSpeedCheckPoint(String msg) {
    }

    public static void addSpeedCheckPoint(String msg) {
    }

    /**
     * reportSpeedCheckPoint is picked by argument count: one argument binds to this form, two to
     * the form with retCode below.
     */
    public static void reportSpeedCheckPoint(String msg) {
    }

    public static void reportSpeedCheckPoint(String msg, int retCode) {
    }

    /**
     * val is a double, so an int expression passed there is computed in int first: 7 / 2 arrives
     * as 3.0, not 3.5. uin and retCode are long and accept int arguments by widening.
     */
    public static void addErrorReport(int module, String extra, double val, long uin, String account, String errMsg, long retCode) {
    }

    public static void addCommonRecordWithCurrVid(int module, String opKey) {
    }

    /**
     * The final modifiers on module and extra only stop reassignment inside the method; they do
     * not change how callers bind to this third addCommonRecordById overload.
     */
    public static void addCommonRecordById(final int module, final String extra, long uin, int retCode) {
        
    }

    /**
     * Nine-parameter form; the overload below inserts a String strRet as the second parameter, so
     * the two are told apart by argument count. strTime and strRequest are adjacent Strings and
     * iDelayIndication and iTimeout adjacent ints, so swapping either pair still compiles.
     */
    public static void addMiniteErrorReport(int iLoginStep, int iCode, String strCodeStr, int iTime, String strTime, String strRequest, int iDelayIndication, int iTimeout,
                                            String strLoginType) {
    }

    /**
     * Ten-parameter form: strRet comes second and shifts each later argument one place right
     * compared with the nine-parameter form.
     */
    public static void addMiniteErrorReport(int iLoginStep, String strRet, int iCode, String strCodeStr, int iTime, String strTime, String strRequest, int iDelayIndication,
                                            int iTimeout, String strLoginType) {
    }

    /**
     * Same parameters as the nine-parameter addMiniteErrorReport with strRequest removed, so a
     * call copied between them must drop or add that one argument.
     */
    public static void addLoginErrorMinReport(int iLoginStep, int iCode, String strCodeStr, int iTime, String strTime, int iDelayIndication, int iTimeout, String strLoginType) {
    }

    /**
     * stepId, retCode, cost and size are ints and step, extra, url and resp are Strings, with
     * extra and url adjacent and cost and size adjacent, so a swap within either pair is not
     * caught by the compiler.
     */
    public static void addSimpleErrorReport(int stepId, String step, int retCode, String extra, String url, int cost, int size, String resp) {
    }

    /**
     * fileSize is an int, so a size over 2147483647 bytes needs a narrowing cast that wraps: (int)
     * 3000000000L is -1294967296. code and transStartTime are both long and sit side by side, so
     * their order is not checked either.
     */
    public static void addC2CRecord(String stepName, long code,long transStartTime,int netType,boolean isDown,int fileSize,long costMillis) {

    }

}
