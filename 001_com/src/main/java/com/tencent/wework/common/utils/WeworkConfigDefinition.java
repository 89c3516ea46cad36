/*
 * Collects the string keys, table names and small integer codes that other code uses to name
 * stored settings and login modes, grouped into nested interfaces and static classes so callers
 * refer to a named constant instead of repeating a literal. Nearly every member is a compile-time
 * constant, so its value is copied into each calling class when that class compiles, and changing
 * a value here reaches a caller only after the caller is recompiled. The one exception is
 * PushConfigKey.PUSH_GAP_MAX_SEQ, which calls AccountUtil.getVid() and is computed at run time
 * when PushConfigKey is first initialised. No mutable state is held and no call order is required.
 * Only a constant's string value is compared by whatever uses it, so a field can be renamed safely
 * while editing its value breaks the match with anything written under the old string.
 */
package com.tencent.wework.common.utils;

import com.tencent.weworklocal.common.utils.AccountUtil;

/**
 * Declares no fields or methods of its own and only namespaces the nested groups, so callers write
 * WeworkConfigDefinition.Group.NAME; each group is independent, and the same string in two groups
 * would name the same entry.
 */
public class WeworkConfigDefinition {

    /**
     * Interface fields are implicitly public, static and final, so this key behaves exactly like
     * the explicitly declared constants in the static classes further down.
     */
    public interface AuthGuideKey {
        /**
         * 上一次弹出对话框的时间
         */
        String AUTH_GUIDE_LAST_DIALOG_TIME = "auth_guide_last_dialog_time";
    }

    /**
     * 推送配置类
     */
    public interface PushConfigKey {
        /**
         * Not a compile-time constant, because it calls AccountUtil.getVid(); the concatenation
         * runs once, when PushConfigKey is first initialised by the first read of this field, and
         * the result then stays fixed for as long as the class stays loaded. The id is appended
         * with no separator: if getVid() gave 42 at that first read, the key would be
         * "push_gap_max_seq42" from then on, whatever getVid() returns later.
         */
        String PUSH_GAP_MAX_SEQ = "push_gap_max_seq" + AccountUtil.getVid();
    }

    /**
     * 撤回
     */
    public interface RevokeSP {
        String KEY_FIRST_TIP_REVOKE = "first_tip_revoke";//是否是第一次提示撤回限制信息
        /**
         * Differs from the key above only by the _external suffix, so the internal and
         * external-contact tip flags are read and written as two separate entries.
         */
        String KEY_FIRST_TIP_REVOKE_EXTERNAL = "first_tip_revoke_external";//是否是第一次提示撤回限制信息(外部联系人)
    }

    /**
     * Mixes two kinds of string: the first three values are wrapped in *# and #*, a shape no other
     * value in the file uses, while the last three are ordinary lowercase snake_case keys like the
     * rest of the file.
     */
    public interface DebugConfigKey {
        String OPEN_EGG_SHOW_ANCHOR_VIEW = "*#2000#*";
        String OPEN_EGG_SHOW_SHARED_PREF_CONF = "*#2001#*";
        String OPEN_EGG_SHOW_VOICE_GROUP_ID = "*#2002#*";

        /**
         * These three follow the same lowercase debug_ pattern and are independent of the *#...#*
         * strings above; nothing here links any of them.
         */
        String DEBUG_PERSONAL_MODE = "debug_personal_mode";
        String DEBUG_SHOW_COLLEAGUE_BBS = "debug_show_colleague_bbs";
        String DEBUG_SHOW_CLOUD_DISK = "debug_show_cloud_disk";
    }

    /**
     * Reserves 0 for TYPE_UNKNOW, which is also Java's default for an int field that was never
     * assigned, so an unset int and an explicit unknown carry the same number.
     */
    public interface PadLoginType {
        int TYPE_UNKNOW = 0;
        int TYPE_PAD_LOGIN_SELF = 1;
        int TYPE_PAD_LOGIN_WITH_MOBILE = 2;
    }

    /**
     * Uses the same numbers as PadLoginType but with different meanings: 1 is TYPE_PAD_LOGIN_SELF
     * there and TYPE_ORG_DOMAIN here, so an int is only meaningful once it is known which of the
     * two groups it belongs to.
     */
    public interface LoginSettingType {
        int TYPE_UNKNOW = 0;
        int TYPE_ORG_DOMAIN = 1;
        int TYPE_IP_PORT = 2;
    }

    /**
     * Starts at 1 and defines no 0 or unknown entry, unlike the two groups above, so 0 lies
     * outside the named codes 1 to 3.
     */
    public interface LoginFindCorpType {
        int LOGIN_FIND_BY_WX = 1;
        int LOGIN_FIND_BY_MOBILE = 2;
        int LOGIN_FIND_BY_EMAIL = 3;
    }

    /**
     * Codes 1 and 2 line up with LoginFindCorpType (WX and mobile), but the two groups are
     * separate constants and nothing here ties them together.
     */
    public interface LoginType {
        int LOGIN_BY_WX = 1;
        /**
         * Refers forward to LOGIN_BY_MOBILE through its qualified name, which Java accepts;
         * because that field is a constant, LOGIN_BY_PWD is itself the constant 2. Password and
         * mobile login therefore cannot be told apart by value, and a switch that lists both as
         * case labels fails to compile because of the duplicate label.
         */
        int LOGIN_BY_PWD = LoginType.LOGIN_BY_MOBILE;
        int LOGIN_BY_MOBILE = 2;
        /**
         * Takes 3 as the next code after the shared value 2; the group holds four names but only
         * three distinct values.
         */
        int LOGIN_BY_3RD_APP = 3;
    }

    public interface CalendarSP {
        /**
         * The only key in this interface; the enclosing name is just a namespace and does not
         * choose the table the key is stored in.
         */
        String KEY_ENTER_MONTH_VIEW = "key_enter_month_view";//日历进入的顺序(月视图或日视图)
    }

    /**
     * Holds table names rather than single-entry keys; each value is a distinct lowercase string
     * starting with sp_, and the Javadoc above each field is the only record of which settings
     * belong in which table.
     */
    public static class SharedPreferencesTableName {
        /**
         * 根本的设置
         */
        public static final String SP_ROOT_SETTING = "sp_root_setting";

        /**
         * 用户登录态下的feature设置,除登录相关的设置，其他都放这里
         */
        public static final String SP_FEATURE_SETTING = "sp_feature_setting";

        /**
         * 登录模块设置,登录相关的都放这里
         */
        public static final String SP_LOGIN_SETTING = "sp_login_setting";

        /**
         * Same sp_ naming as the three table names above; it is the only one of the four declared
         * without a Javadoc.
         */
        public static final String SP_CALENDAR_SETTING = "sp_calendar_setting";
    }

    /**
     * Largest group, and it mixes several kinds of constant: plain String keys, one long
     * (KEY_HUMAN_SERVICE_EXPRESS_CONF_DEFAULT_VALUE), int codes (ROOT_SETTING_ENUM_*), a format
     * pattern (SIM_NAME) and values ending in _ or #. Values appear in lowercase, uppercase and
     * mixed spelling; string comparison is case-sensitive, so the exact spelling, case included,
     * must be kept whenever a value is touched.
     */
    public static class CommonConfigKey {
        public static final String MSG_CAPTCHA_JAR_ADPT_VER = "msg_captcha_jar_adpt_ver";
        public static final String MSG_CAPTCHA_JAR_REQ_TIME = "msg_captcha_jar_req_time";
        // 接口支持 互通 /多主体
        public static final String SUPPORT_MULTTY_PROTOCOL = "key_support_multi_proto";
        public static final String KEY_AGENCY_NAME = "key_agency_name";
        public static final String KEY_CALENDER_AUTHED = "key_calender_authed";
        public static final String KEY_CIRCLE_CORP_LAST_REFRESH_TIME = "key_circle_corp_last_refresh_time";
        /**
         * Field name and value are spelled differently (SWTTCH and switch); code refers to the
         * field, while only the value "wxprofile_phone_req_switch" is stored or compared.
         */
        public static final String WXPROFILE_PHONE_REQ_SWTTCH = "wxprofile_phone_req_switch";
        public static final String SHORT_CUT_SWITCH_CONFIG = "shortcut_switch_config";
        public static final String SHOW_ADDFRIEND_REDPOINT = "show_add_friend_redpoint";
        public static final String KEY_MESSAGE_ADD_RECEIPTION_ENTRY_TIPS_SHOW_COUNT = "key_message_add_receiption_entry_tips_show_count";
        public static final String KEY_MESSAGE_RECEIPT_MODE_TIPS_SHOW_COUNT = "key_message_receipt_mode_tips_show_count";
        /**
         * Value is in upper case and equals the field name, unlike its lowercase neighbours;
         * "key_is_cloud_live_selected_partyids" would be a different key.
         */
        public static final String KEY_IS_CLOUD_LIVE_SELECTED_PARTYIDS = "KEY_IS_CLOUD_LIVE_SELECTED_PARTYIDS";
        // 聊天页面的文件小程序是否展示新标签

        public final static String KEY_MESSAGE_ATTACHMENT_PANEL_NEW_ICON_FOR_RECEIPT = "key_message_attachment_panel_new_icon_for_receipt";
        public final static String KEY_MESSAGE_EDIT_BAR_ADD_BUTTON_NEW_ICON_FOR_RECEIPT = "key_message_edit_bar_add_button_new_icon_for_receipt";

        public final static String KEY_HUMAN_SERVICE_EXPRESS_CONF_UPDATE = "key_human_service_express_conf_update";
        /**
         * Despite its KEY_ prefix this is a number, not a key string, and the only long in the
         * group; its value 0L equals Java's default for a long field.
         */
        public final static long KEY_HUMAN_SERVICE_EXPRESS_CONF_DEFAULT_VALUE = 0L;

        public final static String CRASH_LAST_UPLOAD_FIRST = "crash_last_upload_first";
        //点击企业应用之前上传完数据才能进应用
        public final static String KEY_SPEED_FISRT_LOAD_CORP_DATA = "key_speed_first_load_corp_data";

        /**
         * These three values share the prefix key_applet_cur_external_ and differ only in the last
         * word, so each value is kept as its own entry.
         */
        public final static String KEY_APPLET_CUR_EXTERNAL_OPEN_ID = "key_applet_cur_external_open_id";
        public final static String KEY_APPLET_CUR_EXTERNAL_VID = "key_applet_cur_external_vid";
        public final static String KEY_APPLET_CUR_EXTERNAL_IS_MARK = "key_applet_cur_external_is_mark";

        public final static String KEY_APPLET_CONTEXT_STATE = "key_applet_context_state";

        public final static String KEY_LOGIN_WX_EXPIRED = "key_login_wx_expired";
        public final static String KEY_IS_SWITCH_ACCOUNT_LOGOUT = "key_is_switch_account_logout";


        /**
         * Value ends in _open while the field name does not; the value is what is stored and
         * compared, so it is the part that must not drift.
         */
        public static final String KEY_IS_TENCENT_MEETING = "key_is_tencent_meeting_open";
        public static final String KEY_IS_TENCENT_PARTNER_ENABLE = "key_is_tencent_partner_enable";
        public static final String KEY_IS_GROUP_ADMIN_DEBUG = "key_is_group_admin_debug";

        public static final String KEY_LOGIN_FORGET_PWD_ACCOUNT = "key_login_forget_pwd_account";

        public static final String KEY_VOIP_MEETING_INVITE_GUIDE_ID = "key_voip_meeting_invite_guide_id";

        public static final String KEY_IS_FROM_LOGIN_FORGET_PWD = "key_is_from_login_forget_pwd";

        /**
         * Both values extend "key_is_switch_account_logout" (KEY_IS_SWITCH_ACCOUNT_LOGOUT above)
         * with _login and _add; they are three distinct keys, though a search by that prefix would
         * match all three.
         */
        public static final String KEY_IS_SWITCH_ACCOUNT_LOGOUT_LOGIN = "key_is_switch_account_logout_login";
        public static final String KEY_IS_SWITCH_ACCOUNT_LOGOUT_ADD = "key_is_switch_account_logout_add";


        public static final String KEY_IS_DEBUG_NETWORK = "key_is_debug_network";
        public static final String KEY_JSAPI_VPN_ADDRESS = "key_jsapi_vpn_address";

        /**
         * Uppercase value identical to the field name; it and the replace string on the next line
         * are related only by name, as nothing in this file connects them.
         */
        public static final String KEY_JS_WEB_DEBUG_URL_REGEX = "JS_WEB_DEBUG_URL_REGEX";
        public static final String KEY_JS_WEB_DEBUG_URL_REPLACE_STRING = "JS_WEB_DEBUG_URL_REPLACE_STRING";

        /**
         * Separate from KEY_SETTING_LANGUAGE further down ("key_setting_language"); the two values
         * name two independent entries.
         */
        public final static String DISP_LANGUAGE = "display_language";
        public final static String KEY_REVOKED_MESSAGE_EDIT = "key_revoked_message_edit";

        //webview 强制使用系统webview
        public static final String KEY_WEBVIEW_FORCE_SYSTEM = "webview_force_use_system";
        /**
         * Extends the value above with _time, so the force flag and its time are kept as two
         * separate entries.
         */
        public static final String KEY_WEBVIEW_FORCE_SYSTEM_TIME = "webview_force_use_system_time";
        public static final String KEY_WEBVIEW_TBS_V = "webview_tbs_v"; //上次成功使用tbs时的X5 core版本号
        public static final String WEB_VIEW_FONT_CONFIG = "web_view_font_config";

        /*应用相关*/
        public static final String KEY_REPORT_ROOT_DEPARTMENT_LOAD_TIME = "key_report_root_department_load_time";
        public static final String CORP_APP_DETAIL_LAST_SYNC_MILLI_TIME = "corp_app_detail_last_sync_milli_time";

        public static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";
        public static final String LAST_INSTALL_PATH = "LAST_INSTALL_PATH";
        public static final String UPDATE_THIS_UPDATETIME = "UPDATE_THIS_UPDATETIME";// 发布版本有新版本，本次的更新时间也应该加上，这个时间不会保存到数据库的
        public static final String CHECK_UPDATE_TIME = "CHECK_UPDATE_TIME";
        /**
         * Distinct from CHECK_UPDATE_TIME on the previous line: the values differ in case and in
         * the last_ prefix, giving two separate keys.
         */
        public static final String LAST_CHECK_UPDATE_TIME = "last_check_update_time";
        public static final String PROMO_CLOSE_TIME = "promo_close_time";

        public static final String CONFIG_CLIENT_SYNC_SEQ = "CONFIG_CLIENT_SYNC_SEQ";
        public static final String IS_FIRST_OPEN_HELP_PAGE_AFTER_INSTALL = "is_first_open_help_page";// 判断是否是用户安装企业微信进入客户端后首次进入帮助页面。

        public static final String SETTING_ABOUT_LOCAL = "setting_about_local";//about类型的配置
        public static final String GOTO_SCORE_FIRST_POP_DLG_VERSION = "GOTO_SCORE_FIRST_POP_DLG_VERSION";
        public static final String GOTO_SCORE_LOCAL_VERSION = "GOTO_SCORE_LOCAL_VERSION";
        public static final String GOTO_SCORE_SETTING_ABOUT_LOCAL_ABILITY = "GOTO_SCORE_SETTING_ABOUT_LOCAL_ABILITY";
        public static final String GOTO_SCORE_SETTING_ABOUT_LOCAL_NEW = "GOTO_SCORE_SETTING_ABOUT_LOCAL_NEW";
        public static final String GOTO_SCORE_SETTING_MAIN_ABOUT_LOCAL_NEW = "GOTO_SCORE_SETTING_MAIN_ABOUT_LOCAL_NEW";
        public static final String REGISTER_LAUNCHER_SDK = "register_launcher_sdk";
        /**
         * The eight AUTO_START_ keys are independent strings; nothing here derives the failure
         * rate from the success and failure counts, so any such link lives in the code that writes
         * them.
         */
        public static final String AUTO_START_MIN_COUNT = "auto_start_min_count";
        public static final String AUTO_START_SUCC_COUNT = "auto_start_succ_count";
        public static final String AUTO_START_FAILED_COUNT = "auto_start_failed_count";
        public static final String AUTO_START_FAILURE_RATE = "auto_start_failure_rate";
        public static final String AUTO_START_APP_FOREGROUND_TIMES = "auto_start_app_foreground_times";
        public static final String AUTO_START_LAST_SETTING_TIME = "auto_start_last_setting_time";
        public static final String AUTO_START_POPUP_TIMES = "auto_start_popup_times";
        public static final String AUTO_START_SETTING_ALLOWED_DAYS = "auto_start_setting_allowed_days";

        public static final String ACCOUNT_INFO_LOGIN = "account_info_login";
        public static final String ACCOUNT_INFO_CLICKED = "ACCOUNT_INFO_CLICKED";
        public static final String OPEN_NETWORK_DEBUG = "OPEN_NETWORK_DEBUG";
        public static final String OPEN_LOG_MODE = "OPEN_LOG_MODE";
        public static final String FEEDBACK_DRAFT = "FEEDBACK_DRAFT";
        public static final String VERSION_CODE = "version_code";// 序列化版本key
        public static final String VERSION_NAME = "version_name";// 序列化名字key

        public static final String WZTXL_VERSION_LOCAL = "wztxl_version_local";
        public static final String ACCOUNT_NEED_SHOW_TICKED_TIPS = "account_need_show_ticked_tips";
        public static final String ACCOUNT_REGISTER_COUNTRY_CODE = "account_register_country_code";
        public static final String IS_VOICE_CLOSE = "IS_VOICE_CLOSE";
        public static final String IS_LOCK_SCREEN = "IS_LOCK_SCREEN";
        public static final String HAS_SHOW_FORCE_CHECKIN_WITH_PHOTO_STATEMENT = "has_show_force_checkin_with_photo_statement";

        // 数据加载成功的版本号
        public static final String DATA_LOAD_SUCC = "data_load_succ";
        // 注册子公司的shortcut，在新版本发布首次启动的时候执行，以后就不再执行了
        public static final String CREATE_APP_SHORTCUT = "create_app_shortcut";
        /**
         * These three values are in upper case and match their field names, unlike the lowercase
         * keys around them.
         */
        public static final String BOOT_TIMESTAMP_MILLIS_CONF = "BOOT_TIMESTAMP_MILLIS_CONF";
        public static final String BOOT_UPTIME_MILLIS = "BOOT_UPTIME_MILLIS";
        public static final String APP_INSTALL_SEQID = "APP_INSTALL_SEQID";

        public static final String OPEN_APP_ENTER_COUNT = "open_app_enter_count"; // APP从启动到退到后台的过程算一次
        public static final String TEMP_GRP_ID_VALUE = "temp_grp_id_value"; // 临时会话,GroupId的值
        public static final String ROOT_VERSION = "ROOT_VERSION";//对应ROOT_MODE值0:无该版本号相关的配置；1+:版本号为配置值时触发执行删除。

        public static final String IS_CRASH_WHEN_VOIP_TALKING = "IS_CRASH_WHEN_VOIP_TALKING";
        // 清理敏感文件
        public final static String DELETE_ENCRYPT_FILE_CACHE = "delete_encrypt_file_cache_v1.3";
        public final static String DELETE_TBS_FILE = "delete_tbs_file";
        //浮窗相关
        public static final String VOICE_GUIDE_SHOWED = "voice_guide_showed";// 浮窗引导
        public static final String VOICE_TIPS_CHANGE_NEAR_WORDING = "voice_tips_change_near_wording";
        public static final String VOICE_TIPS_WORDING_CLOSE = "voice_tips_wording_close";
        /**
         * Value ends in an underscore, so any text appended to it stays separated from the base;
         * appending "1" would give "VOIP_FIRST_ON_EXCHANGE_CAPTURE_1".
         */
        public static final String VOIP_FIRST_ON_EXCHANGE_CAPTURE = "VOIP_FIRST_ON_EXCHANGE_CAPTURE_";
        // IP直拨设置键值 start
        public static final String IS_ENABLE_IP_DIALING = "is_enable_ip_dialing";
        public static final String IS_IP_CALL_LONG_DISTANCE_ONLY = "is_ip_call_long_distance_only";
        public static final String IP_DIALING_PHONE = "ip_dialing_phone";
        public static final String IP_OPERATOR_CODE = "ip_operator_code";
        public static final String IP_DIALING_PREFIX = "ip_dialing_prefix";
        /**
         * The five _card2 keys mirror the five IP-dialing keys above one for one, so the second
         * card's settings are stored apart from the first card's, whose keys carry no card suffix.
         */
        public static final String IS_ENABLE_IP_DIALING_CARD2 = "is_enable_ip_dialing_card2";
        public static final String IS_IP_CALL_LONG_DISTANCE_ONLY_CARD2 = "is_ip_call_long_distance_only_card2";
        public static final String IP_DIALING_PHONE_CARD2 = "ip_dialing_phone_card2";
        public static final String IP_OPERATOR_CODE_CARD2 = "ip_operator_code_card2";
        public static final String IP_DIALING_PREFIX_CARD2 = "ip_dialing_prefix_card2";
        public static final String DEFAULT_SIM = "default_sim";
        public final static String DAULSIM_PRINT_DB = "DAULSIM_PRINT_DB";
        /**
         * A format pattern, not a finished key: String.format(SIM_NAME, 1) gives "sim_1_name" and
         * String.format(SIM_NAME, 2) gives "sim_2_name"; read unformatted it is the literal text
         * containing %d.
         */
        public static final String SIM_NAME = "sim_%d_name"; //sim卡别名支持
        // IP直拨设置键值 end
        public static final String WE_DOC_DOCSKEY_UPDATE_TIME_KEY = "we_doc_docskey_update_time_key";
        public static final String WE_DOC_LIST_TAB_SELECTED = "we_doc_list_tab_selected";
        /**
         * 是否展示过手机号收集弹窗
         */
        public final static String SETTING_PHONE_NUMBER_COLLECTOR_SHOWED = "phone_number_collecter_showed";


        public static final String KEY_WX_AVATAR_URL = "key_wx_avatar_url";//微信头像

        // 发红包公告版本号
        public static final String KEY_RED_ENVELOPE_ANNOUNCEMENT_VERSION = "key_red_envelope_announcement_version";


        public static final String SETTING_IS_FROM_DIAL_ICON_TO_DIAL_PAN = "setting_is_from_dial_icon_to_dial_pan";

        /**
         * Lowercase flag keys and the uppercase BIND_SYSTEM_ keys sit together in this block; case
         * is part of each value, so BIND_SYSTEM_FIRST and "bind_system_first" would be different
         * keys.
         */
        public static final String ROOT_BIND_DIALOG_SHOW_FLAG = "root_bind_dialog_show_flag";
        public static final String BIND_SYS_DIALOG_SHOW_FLAG = "bind_system_dialog_show_flag";
        public static final String BIND_SYS_INIT_FLAG = "bind_sys_init_flag";
        public static final String BIND_SYSTEM_FIRST = "BIND_SYSTEM_FIRST";
        /**
         * Field name and value use different wording (UP_LOCAL_CONTACT and
         * "inout_loacal_contact"); only the value is compared, so it has to stay exactly as
         * written.
         */
        public static final String UP_LOCAL_CONTACT = "inout_loacal_contact";
        public static final String BIND_SYSTEM_CONTACT = "BIND_SYSTEM_CONTACT";
        public static final String BIND_SYSTEM_CALL_BT = "BIND_SYSTEM_CALL_BT";
        public static final String BIND_SYSTEM_SMS = "BIND_SYSTEM_SMS";
        public static final String BIND_SYSTEM_SYNC = "BIND_SYSTEM_SYNC";
        public static final String MERGE_CONTACT_CLICKED = "MERGE_CONTACT_CLICKED";

        /**
         * Value has a trailing 1 that the field name lacks, as does VOIP_CALL_ICON_CLICKED below,
         * so it differs from the plain string "CONTACT_ICON_CLICKED".
         */
        public static final String CONTACT_ICON_CLICKED = "CONTACT_ICON_CLICKED1";
        public static final String CALL_ICON_CLICKED = "CALL_ICON_CLICKED";
        public static final String DISPLAY_CONTACT_CLICKED = "DISPLAY_CONTACT_CLICKED";
        public static final String VOIP_CALL_LOCAL_RINGTONE = "VOIP_CALL_LOCAL_RINGTONE";
        /**
         * Value says CONTACTS where the field name says CONTACT; the value is the one that counts.
         */
        public static final String QQPIM_CONTACT_CLICKED = "QQPIM_CONTACTS_CLICKED";
        public static final String VOIP_CALL_ICON_CLICKED = "VOIP_CALL_ICON_CLICKED1";
        public static final String SCREEN_DIAL_CLICKED = "SCREEN_DIAL_CLICKED";
        public static final String INCALL_GESTURE_CLICKED = "INCALL_GESTURE_CLICKED";
        public static final String NO_DISTURB_CLICKED = "NO_DISTURB_CLICKED";
        /**
         * The only lowercase value among the uppercase *_CLICKED keys in this block.
         */
        public static final String CHANGE_MOBILE_CLICKED = "change_mobile_clicked";
        public static final String BIND_ICON_CLICKED = "BIND_ICON_CLICKED";
        public static final String UPDATE_SHOW_REDPOINT = "UPDATE_SHOW_REDPOINT";

        public static final String VOIP_CALL_STAT_MOBILE_TRAFFIC = "VOIP_CALL_STAT_MOBILE_TRAFFIC";
        public static final String VOIP_CALL_STAT_TIME_MILLIS = "VOIP_CALL_STAT_TIME_MILLIS";
        /**
         * Value contains _NOR_, which the field name omits, and it stays distinct from
         * VOIP_CALL_STAT_TIME_MILLIS above and from the two _RESET_ keys below.
         */
        public static final String VOIP_CALL_STAT_TIME_LAST_MILLIS = "VOIP_CALL_STAT_TIME_LAST_NOR_MILLIS";
        public static final String VOIP_CALL_STAT_TIME_LAST_RESET_MILLIS = "VOIP_CALL_STAT_TIME_LAST_RESET_MILLIS";
        public static final String VOIP_CALL_STAT_TIME_LAST_RESET_RAW_MILLIS = "VOIP_CALL_STAT_TIME_LAST_RESET_RAW_MILLIS";
        public static final String VOIP_CALL_RINGTONG_CLICKED = "VOIP_CALL_RINGTONG_CLICKED";
        public static final String VOIP_CALL_USE_WIFI_ONLY = "VOIP_CALL_USE_WIFI_ONLY";
        public static final String VOIP_CALL_STASTISTIC_CLICKED = "VOIP_CALL_STASTISTIC_CLICKED";
        /**
         * Field name is in camel case unlike its neighbours, but its value follows the same
         * uppercase pattern as the keys around it.
         */
        public static final String ShareCallLogEntryClicked = "SHARE_CALLLOG_ENTRY_CLICKED";

        public static final String USE_SLIDING_MENU = "use_sliding_menu";

        /**
         * The two status keys differ only by the trailing 2 in the value, so they hold two
         * independent entries.
         */
        public static final String ROOT_SETTING_ENUM_ROOT_PLUGIN_STATUS = "root_setting_enum_root_plugin_status";
        public static final String ROOT_SETTING_ENUM_ROOT_PLUGIN_STATUS2 = "root_setting_enum_root_plugin_status2";
        /**
         * The status codes run from 1 to 3 and none is 0, so 0 falls outside the named codes; it
         * is also Java's default for an int.
         */
        public static final int ROOT_SETTING_ENUM_ENABLE = 1;
        public static final int ROOT_SETTING_ENUM_DISABLE = 2;
        public static final int ROOT_SETTING_ENUM_ENABLE_NOT_SUPPORT = 3;

        public final static String STATISTICS_DATA_UPLOAD_TIME = "statistics_data_upload_time";
        public final static String ENCRYPTEDCLIENT_UPLOAD_TIME = "encryptedclient_upload_time";
        public final static String GYOSS_UPLOAD_TIME = "gyoss_upload_time";

        /**
         * Distinct from CRASH_LAST_UPLOAD_FIRST declared earlier in this class; the two differ in
         * their last word.
         */
        public static final String CRASH_LAST_UPLOAD_TIME = "crash_last_upload_time";
        public final static String KEY_FAVORITE_FIRST = "key_favorite_first";

        public static final String SETTING_EVIL_CALL = "setting_evil_call";
        public static final String LAST_REQ_EVIL_DATA_TIME = "last_req_evil_data_time";

        public final static String KEY_LAST_LOGIN_NAME = "key_last_login_name";

        //小工具
        public final static String KEY_SET_IMPORTANT_CONTACT_FIRST = "key_set_important_contact_first";

        public final static String SETTING_AUTO_ADD_PREFIXION = "setting_auto_add_prefixion";//联系人播报自动添加前缀
        public final static String LOCK_SCREEN_DIAL_ENABLE_KEY = "lock_screen_dial_enable_key";
        public final static String LOCK_SCREEN_DIAL_CONTACTS_KEY = "lock_screen_dial_contact_key";
        /**
         * Field name and value spell the same word differently (DEFUALT and default); the value as
         * written is the key.
         */
        public final static String LOCK_SCREEN_DIAL_IS_LOAD_DEFUALT_KEY = "lock_screen_dial_is_load_default_key";
        public final static String SETTING_LOCK_SCREEN_DIAL_BUTTON_LOCATION = "setting_lock_screen_dial_button_location";

        /**
         * Field name ends in UNSUPPORTE while the value spells "unsupported"; only the value is
         * stored or compared.
         */
        public final static String UNSUPPORTE_LOCKSCREEN_REPORT_TIME_KEY = "unsupported_lockscreen_report_time_key";

        //智能免提使用说明toast的展示时间
        public static final String SMART_HANDSFREE_TOAST_TIME = "smart_handsfree_toast_time";
        public static final String QUERY_ALL_STRANGER_EXTRA_INFO_TIME = "query_all_stranger_extra_info_time";
        /**
         * Adds _back to the value above, so the two times are stored as two separate keys.
         */
        public static final String QUERY_ALL_STRANGER_EXTRA_INFO_TIME_BACK = "query_all_stranger_extra_info_time_back";
        public static final String QUERY_CLOUD_MARKED_EXTRA_INFO_TIME = "query_cloud_marked_extra_info_time";

        //红点提示
        public static final String SHOW_MOBILE_CLOSE_TIPS = "show_mobile_close_tips";
        public static final String SHOW_SHARE_21_ENTRANCE_RED_POINT = "show_share_21_entrance_red_point";
        public static final String KEY_DEPRATMENT_CONVERSATION_GUIDE_SHOWN = "key_depratment_conversation_guide_shown";
        public static final String KEY_VOICE_TO_TEXT_USE_COUNT = "key_voice_to_text_use_count";
        public static final String KEY_ENTERPRISE_APP_FIRST_HIDDEN = "key_enterprise_app_first_hidden";
        public static final String KEY_ENTERPRISE_APP_LOCAL_HIDDEN = "key_enterprise_app_local_hidden";
        public static final String KEY_ENTERPRISE_LIST_FOOTER_SHOW_RED = "key_enterprise_list_footer_show_red";
        public static final String KEY_SETTING_LANGUAGE = "key_setting_language";


        public static final String KEY_APPLICATION_HAS_SHOW_SPLASH = "key_application_has_show_splash";
        public static final String KEY_APPLICATION_LAST_VERSION = "key_application_last_version";

        public static final String KEY_NEW_LOGIN_TYPE = "key_new_login_type";
        /**
         * Value ("setting_profile_from_mail_app_count") has different wording from the field name
         * and lacks the key_ prefix most neighbours use.
         */
        public static final String KEY_SHOW_ADD_MAIL_ADDR_FROM_MAIL_APP_COUNT = "setting_profile_from_mail_app_count";
        public static final String KEY_MAIL_ERRMSG_INSERTED = "key_mail_errmsg_inserted";
        public static final String KEY_MAIL_FIRST_SEND = "key_mail_first_send";
        public static final String KEY_CLOUD_LIVE_SKIN_LEVEL = "key_cloud_live_skin_level";
        public static final String KEY_CLOUD_LIVE_RUDDINESS_LEVEL = "key_cloud_live_ruddiness_level";
        public static final String KEY_CLOUD_LIVE_WHITE_VALUE = "key_cloud_live_white_value";
        public static final String KEY_OUT_FRIEND_ITEM_SUPPORT_WECHAT_TIPS_SHOW = "key_out_friend_item_support_wechat_tips_show";

        //私信
        public static final String KEY_OPEN_READ_BURN_MSG_TIP_CONFIRM = "key_open_read_burn_msg_tip_confirm";

        //root check
        public static final String KEY_ROOT_CHECK_COUNT = "key_root_check_count";
        public final static String KEY_ROOT_PERMISSION_CONFIRM = "key_root_permission_confirm";
        public final static String KEY_MOBILE_GRANTED_EXCEED_LIMIT = "key_mobile_granted_exceed_limit";
        public final static String KEY_MOBILE_GRANTED_COUNT = "key_mobile_granted_count";
        public final static String KEY_MOBILE_GRANTED_USER_ID_LIST = "key_mobile_granted_user_id_list";
        public final static String COLLEAGUE_BBS_LOCATION_USER_GRANTED = "colleague_bbs_location_user_granted";

        public final static String PROFILE_OFFLINE_LOOKUP_NUM = "profile_offline_lookup_num";
        public final static String KEY_SWITCH_ACCOUNT_TIPS_CONFIRM = "key_switch_account_tips_confirm";

        public final static String KEY_SETTING_FONT_LEVEL = "key_setting_font_level";

        public final static String KEY_NEW_SELF_HELP_COUNT = "key_new_self_help_count";


        public final static String KEY_SETTING_TAB_NEED_SHOW_RED = "key_setting_tab_need_show_red";//设置面板哪个红小点需要显示
        public final static String KEY_SETTING_DETAIL_NEED_SHOW_RED = "key_setting_detail_need_show_red";//具体项是否显示红点
        public final static String KEY_RSA_PUBLIC_KEY = "key_rsa_public_key";//rsa公钥

        /**
         * Separate from KEY_RSA_PUBLIC_KEY despite the identical trailing comment; the values
         * differ by the _for_eas_encrypt suffix, so each public key is held under its own entry.
         */
        public final static String KEY_RSA_PUBLIC_KEY_FOR_EAS_ENCRYPT = "key_rsa_public_key_for_eas_encrypt";//rsa公钥

        public final static String KEY_SETTING_MY_CORP_ITEM_NEED_SHOW_RED = "key_setting_my_corp_item_need_show_red";//我的企业项是否显示红点
        public final static String KEY_SETTING_SOUND_ENABLE = "key_setting_sound_enable";//应用内消息声音提醒
        public final static String KEY_SETTING_VIBRATION_ENABLE = "key_setting_vibration_enable";//应用内消息震动提醒
        public final static String KEY_SETTING_NO_PUSH_AT_NIGHT = "key_setting_no_push_at_night";
        public final static String KEY_SETTING_RECEIVE_NEW_NOTICE = "key_setting_receive_new_notice";
        public final static String KEY_SETTING_RECEIVE_NOTICE_WHEN_APP_OFF = "key_setting_receive_notice_when_app_off";
        public final static String KEY_SETTING_SHOW_MSG_DETAIL = "key_setting_show_msg_detail";
        public final static String KEY_SETTING_SHOW_MINE_INFO_PAGE = "key_setting_show_mine_info_page";
        /**
         * Value orders its words differently from the field name and adds "only", so the field
         * name cannot be used to rebuild the key.
         */
        public final static String KEY_SETTING_IMPORTANT_CONTACT_VOICE_URI_NEW = "key_setting_only_important_contact_voice_new_uri";
        public final static String KEY_SETTING_HAS_SHOW_PC_SCAN_LOGIN_GUIDE = "key_has_show_pc_scan_login_guide";
        public final static String KEY_SETTING_SHOW_RED_POINT_ONCE_COMMIT_CORP_INFO = "key_setting_show_red_point_once_commit_corp_info";//提交企业信息打开过后false
        public final static String KEY_SETTING_SHOW_RED_POINT_ONCE_REAL_NAME = "key_setting_show_red_point_once_real_name";//提交实名认证打开过后false
        public final static String KEY_SETTING_SHOW_RED_POINT_ONCE_PROFILE_NAME = "key_setting_show_red_point_once_profile_name";//个人信息点了姓名后改为FALSE
        public final static String KEY_SETTING_SHOW_RED_POINT_ONCE_PROFILE_PHONE = "key_setting_show_red_point_once_profile_phone";//个人信息点了手机后改为FALSE
        public final static String KEY_SETTING_SHOW_RED_POINT_ONCE_PROFILE_EMAIL = "key_setting_show_red_point_once_profile_email";//个人信息点了邮箱后改为FALSE
        public final static String KEY_SETTING_ENTERPRISE_ALLOW_NEW_MEMBER_JOIN = "key_setting_enterprise_allow_new_member_join";//设置页面的：允许新成员加入
        public final static String KEY_SETTING_CONTACT_NAME_MODEL_ENGLISH = "key_setting_contact_name_model_eng";
        /**
         * Value ends in an underscore, so appending text keeps the base and the suffix separated;
         * appending "7" would give "key_setting_allow_upload_contact_phone_7".
         */
        public final static String KEY_SETTING_ALLOW_UPLOAD_CONTACT_PHONE = "key_setting_allow_upload_contact_phone_";
        public final static String KEY_SETTING_SHOW_UPLOAD_CONTACT_PHONE_FROM_TAB_CLICK = "key_setting_show_upload_contact_phone_from_tab_click";

        /**
         * Both values end with an underscore, like KEY_SETTING_ALLOW_UPLOAD_CONTACT_PHONE above,
         * so an appended suffix stays apart from the base text.
         */
        public static final String FIRST_SHOW_CONTACT_WECALL_PAGE = "first_show_contact_wecall_page_";
        public static final String FIRST_SHOW_CLOUD_GRP_MEMBER_LIST_PAGE = "first_show_cloud_grp_member_list_page_";

        public static final String TV_GRP_RED_POINT = "tv_grp_red_point";
        public static final String SHOULD_FREEDROP_ANIM_FOR_FIRST_TIME = "should_freedrop_anim_for_first_time";

        public static final String LOCATION_PERMISSION = "location_permission";

        // 显示上一次提交日报选中的记录（type/width）
        public static final String WORK_LOG_LAST_JOURNAL_TYPE = "work_log_last_journal_type";
        /**
         * Value ends in _key, which the field name does not, giving "key_nf_multi_chn_key".
         */
        public static final String KEY_NF_MULTI_CHN = "key_nf_multi_chn_key";

        public static final String KEY_NF_CH_ID = "key_nf_ch_id";
        public static final String KEY_NF_CH_ID2 = "key_nf_ch_id2";
        public static final String KEY_NF_CH_NORMAL_MSG = "key_nf_ch_normal_msg";
        public static final String KEY_NF_CH_SP_MSG = "key_nf_ch_sp_msg";
        public static final String KEY_NF_CH_CUSTOM_MSG = "key_nf_ch_custom_msg";

        // 是否显示了在职离职总开关新手引导
        public static final String KEY_WORK_OFF_DISTURB_MODE_OPEN_MANUAL = "key_work_off_disturb_mode_open_manual";
        public static final String KEY_WORK_OFF_DISTURB_MODE_GUIDE_OPEN_COUNT = "key_work_off_disturb_mode_guide_open_count";
        public static final String KEY_WORK_OFF_STATE_IN_ATTENDANCE = "key_work_off_state_in_attendance";
        public static final String KEY_IS_ENABLE_GROUP_MANAGER = "key_is_enable_group_manager";
        public static final String KEY_IS_CLOSE_CACHE_LOCAL = "key_is_close_cache_local";
        public static final String KEY_SPEED_APP_FIRST_START = "key_speed_app_first_start";

        /**
         * MULTI_PLAY_ITEM_ID below ends in #, so an appended id stays separated: appending 12
         * would give "multi_play_item_id#12".
         */
        public static final String MULTI_PLAY_DATA_VERSION = "multi_play_data_version";
        /**
         * 轮播banner 指定key 前缀  raw id 数组记录  以及当前播放到ID的记录
         * 需要和MULTI_PLAY_DATA_VERSION 结合使用
         */
        public static final String MULTI_PLAY_ITEM_ID = "multi_play_item_id#";

        /**
         * These four keys line up by name with the code groups at the top of the file
         * (PadLoginType, LoginSettingType, LoginFindCorpType, LoginType), but nothing in this file
         * ties a key to its group; the code that reads the int decides which group it belongs to.
         */
        public static final String KEY_PAD_LOGIN_TYPE = "key_pad_login_type";
        public static final String KEY_LOGIN_SETTING_TYPE = "key_login_setting_type";
        public static final String KEY_LOGIN_FIND_CORP_TYPE = "key_login_find_corp_type";
        public static final String KEY_LOGIN_TYPE = "key_login_type";

        public static final String CHANNEL_LOGO_SHOW_TIMES = "channel_logo_show_times";
        public static final String TALK_ROOM_SHOW_TOGETHER_TIPS = "talk_room_show_together_tips";
        /**
         * Value keeps the spelling "hiden" used in the field name; a different spelling would be a
         * different key.
         */
        public static final String TALK_ROOM_BANNER_HIDEN = "talk_room_banner_hiden";

    }

    /**
     * Each of the four values here equals its field name in upper case;
     * MULTI_PSTN_SPECAIL_CONTACTID ends with the text of PSTN_SPECAIL_CONTACTID but is still a
     * separate key.
     */
    public static class ContactConfigKey {
        public static final String LAST_PSTN_DIAL_BACK_NUMS_VERSION = "LAST_PSTN_DIAL_BACK_NUMS_VERSION";
        public static final String PSTN_SPECAIL_CONTACTID = "PSTN_SPECAIL_CONTACTID";
        public static final String MULTI_PSTN_SPECAIL_CONTACTID = "MULTI_PSTN_SPECAIL_CONTACTID";
        public static final String LAST_WRITE_TRY_SUCC = "LAST_WRITE_TRY_SUCC";

    }
}
