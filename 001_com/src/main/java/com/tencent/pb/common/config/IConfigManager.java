/*
 * Declares a deprecated contract for a typed key-value settings store, plus nested holder classes
 * of String key constants, grouped by feature, that callers pass to it. The store's methods read,
 * write, remove, list and test entries by String key. Each read comes in two forms: one that takes
 * only the key and one that also takes a fallback. The key constants are compile-time Strings, so
 * the text each one holds is what addresses an entry. The numbered strings in SyncSettinConfigKey
 * form a naming scheme separate from the word-like keys in the other holders.
 */
package com.tencent.pb.common.config;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Marked deprecated, so javac warns at each use of this type or its members from code that is not
 * itself deprecated; the declarations still compile and behave the same.
 */
@Deprecated
public interface IConfigManager {

    /**
     * The one-argument getters take no fallback, so what they return for an absent key is up to
     * the implementing class; use the two-argument forms when a caller needs a known result for a
     * missing entry.
     */
    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    float getFloat(String key);

    /**
     * Unlike getBoolean, this returns a boxed Boolean, so a null result is possible; unboxing it
     * straight into a boolean would throw NullPointerException in that case, so test for null
     * first.
     */
    Boolean getBooleanExisting(String key);

    /**
     * A caller that must tell an absent entry from an empty or default one should check
     * hasContainKey before reading, because the single-argument form does not state its result for
     * a missing key.
     */
    String getString(String key);

    /**
     * In these overloads the second argument is the caller's own fallback, chosen per call site,
     * such as 0 for a counter that has never been written.
     */
    int getInt(String key, int defaultValue);

    /**
     * The fallback is a boxed Long while the result is a primitive long, so passing null compiles;
     * if an implementation returns that null fallback, unboxing it throws NullPointerException.
     */
    long getLong(String key, Long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    String getString(String key, String defaultValue);

    /**
     * The setters take primitive values, except setString, whose argument is a reference that may
     * be null; how a null is stored depends on the implementing class.
     */
    void setInt(String key, int value);

    void setLong(String key, long value);

    void setBoolean(String key, boolean value);

    void setFloat(String key, float value);

    void setString(String key, String value);

    /**
     * The wildcard value type matches SharedPreferences.getAll, so each value has to be checked
     * with instanceof or cast before it is used as a number, flag or text.
     */
    Map<String, ?> getAll();

    /**
     * removeKey drops one entry, while clear drops every entry in the store.
     */
    void removeKey(String key);

    void clear();

    /**
     * Returns whether an entry exists, which lets a caller tell an absent key from one stored with
     * a value equal to the fallback it would pass to a getter.
     */
    boolean hasContainKey(String key);

    /**
     * Hands out an Android platform SharedPreferences object for callers that need that API beyond
     * the typed accessors above.
     */
    SharedPreferences getSharedPreferences();

    /**
     * Classes declared inside an interface are implicitly public and static, so these holders need
     * no instance and serve only to group key constants by feature.
     */
    class AppConfigKey {
        /**
         * Each key is a compile-time String constant that javac copies into calling classes, so
         * changing a value means recompiling every user; data saved under the old string is no
         * longer found under the new one.
         */
        public static final String APP_CACHE_IMEI = "APP_CACHE_IMEI";
        public static final String INTERCEPT_CALL_FIRST_NOTIFY = "intercept_call_first_notify";
        public static final String INTERCEPT_SMS_FIRST_NOTIFY = "intercept_sms_first_notify";
        public static final String APN_NOTIFICATION = "apn_notification";
        public static final String SHOULD_SHOW_WELCOME_PAGE = "should_show_welcome_page";
        public static final String APP_IS_FIRST_START = "app_is_first_start";
        public static final String CHECK_UPDATE_TIME = "check_update_time";
        public static final String SHOW_PHONE_MARK_TIPS = "show_phone_mark_tips";
        public static final String CALLING_POP_WINDOW_SHOW_ENABLE = "calling_pop_window_show_enable";
        public static final String ROOT_INFO_DLG_POP_ENABLE = "root_info_dlg_pop_enable";
        public static final String MSG_SETTING_ARCHIVE_ENABLE = "msg_setting_archive_enable";
        public static final String TRY_START_NETWORK = "try_start_network";
        public static final String WECALL_FRIEND_LIST_HAS_BEEN_SHOWN = "wecall_friend_list_has_been_shown";
        public static final String GUIDE_VERSION = "guide_version";
        public static final String DID_FIRST_TIME_GUIDE = "did_first_time_guide";
        public static final String WX_AUTH_CHECKED = "wx_auth_checked";
        public static final String CHECK_YD_TIME = "check_yd_time";
        public static final String NEED_TO_SHOW_MOBILE_DATA_CTRL_DIALOG = "need_to_show_mobile_data_ctrl_dialog";
        /**
         * The constant's name and its stored string differ here. Lookups use the string, which
         * also differs from SyncSettinConfigKey.MSG_SCREEN_DISPLAY_ENABLE, so the two constants
         * address separate entries.
         */
        public static final String MSG_SCREEN_DISPLAY_ENABLE = "MSG_SCREEN_DISPLAY_POPWINDOW_ENABLE";
        public static final String GET_CONFIG_UNAUTHED_LAST_TIME = "get_config_unauthed_last_time";
        public static final String IS_SIM_ADAPTED = "is_sim_adapted";
        public static final String SIM_ADAPTED_REPORT = "sim_adapted_suc_report";
        public static final String LAST_UNREAD_MSG_COUNT = "LAST_UNREAD_MSG_COUNT";
        public static final String SVR_CLOUD_CMD_SMSREAD_MARK = "sccsr";
        public static final String WX_BIND_SKIPPED = "wx_bind_auth_active_skiped";
        public static final String FRIST_SHOW_PRIVATE_DLG = "FRIST_SHOW_PRIVATE_DLG";
        public static final String PRIVATE_TIP_SHOWED = "PRIVATE_TIP_SHOWED";
        public static final String WX_BIND_MOBILE_CHECKED = "wx_bind_mobile_checked";
        public static final String WX_BIND_MOBILE_CHECKED_VERSION2 = "wx_bind_mobile_checked_version2";
        public static final String SHOW_MIUIV5_GUIDE_TIPS = "show_miuiv5_guide_tips";
        public static final String SHOW_MIUIV5_GUIDE_TIPS2 = "show_miuiv5_guide_tips2";
        public static final String SHOW_MIUIV5_GUIDE_TIPS3 = "show_miuiv5_guide_tips3";
        public static final String SHOW_MIUIV5_GUIDE_TIPS_VOIP = "SHOW_MIUIV5_GUIDE_TIPS_VOIP";
        public static final String SHOW_MIUIV5_GUIDE_TIPS_VOICEMSG = "SHOW_MIUIV5_GUIDE_TIPS_VOICEMSG";
        public static final String SHOW_MIUIV5_GUIDE_TIPS_RECORD = "SHOW_MIUIV5_GUIDE_TIPS_RECORD";
        public static final String SHOW_NORECORD_AUTH_GUIDE_TIPS_VOICEMSG = "SHOW_NORECORD_AUTH_GUIDE_TIPS_VOICEMSG";
        public static final String SHOW_RECORD_BYUSED_GUIDE_TIPS_VOICEMSG = "SHOW_RECORD_BYUSED_GUIDE_TIPS_VOICEMSG";
        public static final String DEFAULT_FIRST_TAB = "DEFAULT_FIRST_TAB";
        public static final String SMS_PRIORITY_IN_PUSH_PROCESS = "SMS_PRIORITY_IN_PUSH_PROCESS";
        public static final String LAST_SPAMMSG_REPORT_TIME = "LAST_SPAMMSG_REPORT_TIME";
        // 收藏短信专用的键（在open或者登录时出引导弹窗的提示）
        public static final String FAVORITEMSG_GUIDETIPS_SHOULD_SHOW = "FAVORITEMSG_GUIDETIPS_SHOULD_SHOW";
        public static final String NEEDS_SPEED_TEST = "NEEDS_SPEED_TEST";
    }

    /**
     * The strings here mix lower-case and upper-case styles, so refer to the constant instead of
     * retyping the text.
     */
    class ContactConfigKey {
        public static final String SHOW_CONTACT_WITHOUT_NUMBER = "show_contact_without_number";
        public static final String SHOW_SIM_CONTACT = "show_sim_contact";
        public static final String CONTACT_DEFAULT_TAB = "show_defaut_contact_tab";
        public static final String CONTACT_ADD_COUNT = "contact_add_count";
        public static final String CONTACT_MAX_SYS_ID = "CONTACT_MAX_SYS_ID";
        public static final String CONTACT_UNCHECK_MAIL = "CONTACT_UNCHECK_MAIL";
        public static final String CONTACT_UNFIND_MAIL = "CONTACT_UNFIND_MAIL";
        /**
         * The stored string carries a V2 suffix that the constant's name lacks, so lookups by this
         * constant reach the V2 entry rather than any entry stored under the plain name.
         */
        public static final String CONTACT_DB_MIGRATE = "CONTACT_DB_MIGRATEV2";
        public static final String HAS_CONTACT_LIST_SHOWN = "has_contact_list_shown";
        public static final String CONTACT_CLIENT_SYNC_SEQ = "CONTACT_CLIENT_SYNC_SEQ";
        public static final String CONTACT_LIST_TOP_TIP_CLOSE = "CONTACT_LIST_TOP_TIP_CLOSE";
        public static final String CONTACT_CLOUD_GROUP_LIST_TOP_TIP_CLOSE = "CLOUD_GROUP_LIST_TOP_CLOSE";
        public static final String CLOUD_GRP_CHECKINFO_REQ_LAST_TIME = "CLOUD_GRP_CHECKINFO_REQ_LAST_TIME";
        public static final String CONTACT_WEIXIN_AVATOR_AUTH = "CONTACT_WEIXIN_AVATOR_AUTH";
        public static final String DID_SHOW_CONTACT_NEW_POINT = "DID_SHOW_CONTACT_NEW_POINT";
        public static final String DID_SHOW_FREE_CONTACT_NEW_POINT = "DID_SHOW_FREE_CONTACT_NEW_POINT";
        public static final String HAS_CLICK_ESCAPE_TIPS = "has_click_escape_tips";
        public static final String HAS_CLOSE_CONTACT_MERGE_TIPS = "has_close_contact_merge_tips";
        public static final String HAS_CONTACT_MERGE_SUCC = "has_contact_merge_succ";
        public static final String HAS_SHOW_FIRST_SHOW_HEAD_TIP = "FIRST_SHOW_HEAD_TIP";
        public static final String HAS_SHOW_FIRST_NEW_CONTACT_TIP = "FIRST_NEW_CONTACT_TIP";
        public static final String HAS_SHOW_CLOUD_GRP_CHECK_TIP = "HAS_SHOW_CLOUD_GRP_CHECK_TIP";
        /**
         * These sync entries use word strings and are separate from the numbered
         * SYNC_CONTACTS_FREQ key "3" in SyncSettinConfigKey, so a value written under one is not
         * seen under the other.
         */
        public static final String SYNC_FREQUENCY = "sync_frequency";
        public static final String SYNC_LAST_NOTIFY_TIME = "sync_last_notify_time";
        public static final String SYNC_METHOD = "sync_method";
        public static final String SYNC_LAST_CLOUD_CONTACT_NUMBER = "last_cloud_contact_number";
        public static final String SYNC_QQ_ACCOUNT = "sync_qq_account";
    }

    /**
     * Besides message keys, this holder has FAVORITE_MSG_GUIDE_MSG_ID, whose value 0x7fffffff
     * equals Integer.MAX_VALUE (2147483647); although it is declared long, it fits an int message
     * id without truncation.
     */
    class MsgConfigKey {
        public static final String LAST_SEND_SMS_SUCCESS_TIME = "last_send_sucess";
        /**
         * 显示是否提示公安监管条例。 0：不显示；1：显示。
         **/
        public static final String SMS_AUTH_BANNER = "SMS_AUTH_BANNER";
        public static final String MMS_SETTING_CENTER_GUIDE = "MMS_SETTING_CENTER_GUIDE";
        public static final String MMS_SETTING_CENTER_GUIDE_SIMTWO = "MMS_SETTING_CENTER_GUIDE_SIMTWO";
        public static final String PRIVATE_PASS_TIP = "PRIVATE_PASS_TIP";
        public static final String HAS_READ_MERGE_MSG = "has_read_merge_msg";
        public static final String STATISTICS_NEW_MSG_TIME = "STATISTICS_NEW_MSG_TIME";
        public static final String DEFAULT_KEYBOARD_HEIGHT = "DEFAULT_KEYBOARD_HEIGHT";
        public static final String SMS_FEEDBACK_NOTBIND_MSG = "sms_feedback_notbind_msg";
        public static final String MMS_SETTING_CENTER_NUMBER = "MMS_SETTING_CENTER_NUMBER";
        public static final String MMS_SETTING_CENTER_NUMBER_CARD2 = "MMS_SETTING_CENTER_NUMBER_CARD2";
        public static final String TEMP_SMSC = "temp_smsc";
        public static final String TEMP_SMSC2 = "temp_smsc2";
        public static final String SMS_PB_VERSION = "sms_pb_version";
        public static final String SMS_SIGNATURE_TEXT = "SMS_SIGNATURE_TEXT";
        public static final String SMS_RING_URI = "sms_ring_uri"; // 给合同消息设置的单独铃声
        public static final String SMS_BROADCAST_GUID = "SMS_BROADCAST_GUID"; // 是否点击过短信群投的箭头
        public static final String FAVORITEMSG_CLIENT_SYNC_SEQ = "CONTACT_CLIENT_SYNC_SEQ"; // 收藏
        public static final String FAVORITE_MSG_CONV_DATE = "favoritemsg_conv_date"; // 收藏短信专用的键
        // 特别说明：整型最大值，FAVORITE_MSG_GUIDE_MSG_ID，当做一个保留的msgId。
        public static final long FAVORITE_MSG_GUIDE_MSG_ID = 0x7fffffff;
    }

    /**
     * The two call-log banner keys store strings with a diallog_ prefix even though their names
     * say CALLLOG, so a search by stored text has to use that prefix.
     */
    class DialConfigKey {
        public static final String DIALLOG_LOOP_DIALER_STOP_BUTTON_COOR = "diallog_loop_dialer_stop_button_coor";
        public static final String LAST_SAVE_PHONE_NUMBER = "user_last_save_number";// 上次查询号码时保存的号码
        public static final String LAST_DIAL_PHONE_NUMBER = "user_last_dial_number";// 保存上次拨号的号码
        public static final String DIALLOG_LOOP_DIALER_PHONE_NUMBER = "diallog_loop_dialer_phone_number";// 轮播号码
        public static final String DISABLE_DIAL_VIBRATE = "disable_dial_vibrate";// 禁用拨号时震动
        public static final String DISABLE_HANDUP_VIBRATE = "disable_handup_vibrate";// 禁用挂机时震动
        public static final String STRANGER_NUMBER_MARKED = "STRANGER_NUMBER_MARKED";// 是否标记了陌生号码
        public static final String MISSED_CALL_CLEARED = "MISSED_CALL_CLEARED";// 是否清空了未接来电
        public static final String CALLLOG_BANNER_GUIDED = "diallog_banner_guided";// 通话记录 banner
        public static final String CALLLOG_BANNER_CLOSED = "diallog_banner_closed";// 通话记录 banner

        // 轮播号码，用来在Dialer里面显示数据库中因为短信获取约定导致不能正确显示的号码
        public static final String DIALLOG_LOOP_DIALER_PHONE_PLOT = "DIALLOG_LOOP_DIALER_PHONE_PLOT";

    }

    /**
     * The stored string for SHOW_LIST_GRP_READ ends in 1, which its name does not show, while
     * SHOW_TAB_GRP_READ has no such suffix.
     */
    class TempConfigKey {
        public static final String SHOW_LIST_GRP_READ = "SHOW_LIST_GRP_READ1";
        public static final String SHOW_TAB_GRP_READ = "SHOW_TAB_GRP_READ";
        public static final String TIME_LIMIT = "time_limit";
        public static final String TEMP_UUID = "TEMP_UUID"; // 用于临时保存uuid
        public static final String IS_VOIP_IDLE = "IS_VOIP_IDLE"; // 是否voip处于空闲状态
        public static final String IS_LOCK_SCREEN = "IS_LOCK_SCREEN"; // 是否锁屏
    }

    class DualSimConfigKey {

        /**
         * An int value, 16 in decimal, not a key string like the other members here; changing it
         * changes the value callers read, not the name of any entry.
         */
        public static final int SIM_ADPT_VER_NOW = 0x10;

        public static final String IS_DUALSIM_PHONE = "is_dualsim_phone";
        /**
         * SMS and calls each have their own key, so the two switches are stored and toggled
         * independently.
         */
        public static final String REVERTSIM_SMS_SWITCH = "REVERTSIM_SMS_SWITCH";
        public static final String REVERTSIM_CALL_SWITCH = "REVERTSIM_CALL_SWITCH";
        // 适配时系统是什么版本
        public static final String SYS_VER = "sys_ver";
        // 适配时的适配方法
        public static final String SIM_ADPT_MOD = "sim_adpt_mod";
        // 适配时的适配时间
        public static final String SIM_ADPT_TIME = "sim_adpt_time";
        // 适配时的适配版本
        public static final String SIM_ADPT_VER = "sim_adpt_ver";
    }

    /**
     * LAST_MSG_TIME and LAST_MMS_TIME are separate entries, so the timestamp for SMS or calls and
     * the one for MMS are kept apart.
     */
    class InterceptConfigKey {
        // 上次接到最后一条短信或者电话的时间
        public static final String LAST_MSG_TIME = "LAST_MSG_TIME";
        public static final String LAST_MMS_TIME = "LAST_MMS_TIME";
        public static final String CALL_FORWARD_INDEX = "CALL_FORWARD_INDEX"; // 保存正在引导的应用索引
        // 消息智能拦截
        public static final String SMS_SMART_INTERCEPT = "sms_smart_intercept";
        /**
         * The stored string includes a 3 (IS_AD3_MSG_PROCESSED) that the constant's name omits, so
         * entries written under any other spelling are not read through this key.
         */
        public static final String IS_AD_MSG_PROCESSED = "IS_AD3_MSG_PROCESSED"; // 第一次打开广告短信的入口设置为True，不在去单独做了处理
    }

    /**
     * Each field of a VoIP call log is a separate key, so one record spans six entries; as the
     * begin-time comment states, a null begin time marks a call that never connected.
     */
    class VoipCallLogConfigKey {
        public static final String VOIPCALLLOG_ISOUTCALL = "VOIPCALLLOG_ISOUTCALL"; // 是否voip呼出
        public static final String VOIPCALLLOG_PHONENUM = "VOIPCALLLOG_PHONENUM"; // voip通话的另一方号码
        public static final String VOIPCALLLOG_PHONEUUID = "VOIPCALLLOG_PHONEUUID"; // voip通话的另一方uuid
        public static final String VOIPCALLLOG_RINGINGTIME = "VOIPCALLLOG_RINGINGTIME"; // voip通话响铃时间
        // voip通话接通时间,
        // 为null说明没有接通
        public static final String VOIPCALLLOG_TALKING_BEGINTIME = "VOIPCALLLOG_TALKING_BEGINTIME";
        // voip通话结束时间
        public static final String VOIPCALLLOG_TALKING_ENDTIME = "VOIPCALLLOG_TALKING_ENDTIME";
    }

    class VoiceMsgConfigKey {

        // 第一次创建录音实例时，跟踪状态值是否为“不支持16K”
        public static final String MEDIARECORDER_NOT_SUPPORT_16K = "MEDIARECORDER_NOT_SUPPORT_16K";
    }

    class PushConfigKey {
        public static final String APP_ENTER_REPORT_TIME = "app_enter_report_time";// 记录app进入上报的时间，定时器每分钟会更新
        public static final String STATISTICS_DATA_UPLOAD_TIME = "statistics_data_upload_time";// 统计上传的时间戳，用于控制上传的频率

        /*
         * check DUALSIM_REPORTED_FLAG, to only report once
         */
        public static final String DUALSIM_REPORTED_FLAG = "DUALSIM_REPORTED_FLAG"; // 双卡线上手机第一次上开始上报
        public static final String APP_INSTALL_SEQID = "APP_INSTALL_SEQID"; // app安装序号
        public static final String CONTACT_UP_LOCAL_IMEI = "CONTACT_UP_LOCAL_IMEI"; // 是否已经上传了imei联系人
        public static final String QQSECURE_UPDATE_TIME = "QQSECURE_UPDATE_TIME"; // 记录通讯录fsm时间，用于fsm定时上传
    }

    /**
     * Keys here are decimal number strings in several ranges: small numbers, the 10000s, the
     * 20000s and the 50000s. No two constants in this class share a value, so a new key needs a
     * number not already listed.
     */
    class SyncSettinConfigKey {
        /**
         * SERVER_DOMAIN is "0" and SERVER_DOMAIN_NEW is "16", so they are two entries that can
         * exist side by side.
         */
        public static final String SERVER_DOMAIN = "0";
        public static final String SERVER_DOMAIN_NEW = "16";
        public static final String SERVER_IP_LIST = "11";
        public static final String SYNC_CONTACTS_FREQ = "3";
        public static final String SYNC_FAVMSG_FREQ = "4"; // 同步收藏短信配置频率
        public static final String SYNC_PROFILE_FREQ = "5";
        public static final String UPLOAD_SPAMMSG_FREQ = "6";
        public static final String UPLOAD_SPAMMSG_CNT = "7";
        public static final String GET_UPDATE_FREQ = "8";
        public static final String REQ_WXAUTH_FREQ = "9";
        public static final String GET_IDLIST_FREQ = "10";
        public static final String CHECK_ACTCODE_FREQ = "1";
        public static final String CHECK_ACTCODE_TIMES = "2";
        public static final String STRANGE_PHONE_MARK_TIME = "26";
        public static final String SCREEN_SHOW = "27";
        public static final String MERGE_MSG_RULE = "28";
        public static final String DELAY_TIME = "29";
        public static final String USER_COLLECT_CARDS = "10012";
        public static final String USER_INFO = "10000";
        public static final String HEAD_SHOW = "10001";
        public static final String NICKNAME_SHOW = "10008";
        // 只向特定的人上传更新
        public static final String USERINFO_SEC = "10009";
        public static final String USER_WX_INFO = "10010";
        public static final String KEY_BOARD_FOCUS_TIME = "39";
        // 向特定的人上传更新接电话功能
        public static final String CALL_FORWARD_LIST = "30";
        public static final String RESET_PRIVATE_PASS_TOKEN = "20006";
        public static final String LOG_OPEN = "13";
        public static final String LOG_LEVEL = "14";
        public static final String LOG_FREQ = "15";
        public static final String LOG_TIMELIMIT = "18";
        public static final String PERMISSION_MANAGE_CONF = "41";
        public static final String COLLECT_NUM_SHOW_MOD = "43";
        public static final String ADPT_3RD_LOCK_COMPONENT = "44";
        // 控制骚扰电话的下载的频率
        public static final String EVIL_UPDATE_FREQ = "45";
        // 设置骚扰电话的分类
        public static final String EVIL_PHONE_CLASS = "12";
        public static final String KEY_WORD_FILTER = "22";
        public static final String UP_SPAMSG = "10006";
        /**
         * This is "10007", a different string from AppConfigKey.MSG_SCREEN_DISPLAY_ENABLE, so
         * always qualify the constant with its holder class, because the two names reach different
         * entries.
         */
        public static final String MSG_SCREEN_DISPLAY_ENABLE = "10007";
        public static final String USER_LAST_SYNC_TIME = "10011"; // 用户上次上传通讯录的时间
        public static final String SHOW_HOME_RECOMMEND = "36"; // 显示智能推荐（如卡顿大师）
        public static final String GET_CONFIG_FREQ = "37";
        public static final String CLOUD_SPAMCHECK_TIME = "38";
        public static final String USER_SCREEN_SHOT = "10013"; // 用户指定截屏带云标筛选
        public static final String USER_SMS_WX_FACE = "10014"; // 用户微信头像，用于短信推荐的通过微信头像
        public static final String SCREEN_CONF = "20009"; // 来电带云标筛选
        public static final String HUMAN_SERVICE_CONF = "42"; // 人工服务入口配置
        // * 0:Question and Answer; 1:Instant online assistance
        public static final String OPERATOR_LIMIT_POP_WINDOW = "75"; // 是否弹出运营商限制弹窗，值为1才弹出

        public static final String OWN_MSG_SYS_FRIEND_INFO = "47";

        // 远程修改是否启用拨号声音和震动
        public static final String IS_ENABLE_DIAL_TONE = "10003";
        public static final String IS_ENABLE_CONN_VIB = "10004";

        // 联系人配置 serversetting key
        public static final String SHOW_CONTACT_LOCATION = "10025"; // 设置是否显示联系人拨号界面的号码归属地

        public static final String USER_ATTR_INFO = "10026"; // 用户属性信息
        public static final String USER_VOIP_CALL_USE_WIFI_ONLY = "10027"; // voip通话消耗流量
        public static final String USER_VOIP_CALL_AB_TEST = "10028"; // voip的AB测试参数
        public static final String USER_APP_SCORE_ABILITY = "10029"; // 显示应用超市引导,与下面设置一般会同时使用,一般如果为1则显示
        public static final String SHOW_INVITE_WX_FRIEND = "10030"; // 显示是否展示“分享微信好友”的入口,值为1才有入口
        public static final String SHOW_INVITE_WX_SNS = "10031"; // 显示是否展示“分享朋友圈”的入口,值为1才有入口
        public static final String VOIP_CALL_RINGTONE = "10032"; // voip来电铃声配置 范围是1~10,配置什么值就播放对应的voipring10*.ogg音频文件
        public static final String USER_MERGE_CONTACT = "10033"; // 联系人合并配置，1则合并
        public static final String USER_SMART_REDUCE_VOLUME = "10019"; // 智能减低铃声
        public static final String USER_ROTATE_SILENT = "10020"; // 翻转静音
        public static final String USER_SPEED_ANSWER = "10021"; // 快速接听
        public static final String USER_SMART_HANDSFREE = "10022"; // 智能扬声器
        public static final String USER_VOIP_AUTO_SYSCALL = "10036";// voip配置,用于控制显示语音或视频呼叫入口
        public static final String USER_REFUSE_MINI_QMSG = "10035";// voip没电不能打电话用的
        public static final String USER_VERSION_ABILITYFLAG = "10041";
        public static final String CHANGE_MID_NOTIFY = "10042";
        public static final String USER_APP_SCORE_MARKETS = "10043"; // 应用商店配置
        public static final String USER_APP_SCORE_PROMPT_CONTENT = "10038"; // 应用超市引导弹窗提示的文字
        public static final String USER_APP_SCORE_PROMPT = "10037"; // 应用超市引导弹窗提示的次数
        /**
         * String.valueOf(79) gives "79", the same text a literal would, but the result is not a
         * compile-time constant. It is computed when the class initializes, it is not inlined into
         * callers, and it cannot be a case label in a switch on String.
         */
        public static final String USER_CONTACT_AUTH_GUIDE_PAGE_ADDRESS = String.valueOf(79);

        /**
         * This 20000-range block is listed out of numeric order (20001, 20003, 20002, 20004), and
         * 20006 and 20009 appear earlier, so scan the whole class before reusing a number.
         */
        public static final String BIND_INFO = "20001"; // 捆绑信息
        public static final String BLACK_LIST = "20003"; // 黑名单clientsetting
        public static final String DEVICE_INFO = "20002"; // 设备信息，判断兼容性,是否支持录音等等功能
        public static final String VOIP_ADAPTATION = "20004"; // voip兼容信息
        public static final String CB_ABILITY = "20000";
        public static final String AREA_ABILITY = "20005";
        public static final String ANDROID_WXTXL_UPDATE = "17";
        public static final String ANDROID_WXTXL_NEWCNT = "20";

        public static final String VOIP_NETWORK_TEST_CONFIG = "80";
        // voip邀请的时间限制
        public static final String Voip_INVITE_TIME_LIMITE = "77";

        public static final String WATCHDOG_SCAN_INTERVAL = "35";
        public static final String START_ROOTWATCH_DOG = "34";

        public static final String GRAB_TICKET_OPEN = "31"; // 通讯录资源抢占功能
        public static final String GRAB_TICKET_CONF = "32"; // 通讯录资源抢占配置
        public static final String GET_PHONE_MARK_FREQ = "24"; // 用户获取号码标注频率
        public static final String GET_PHONE_WHITEN_FREQ = "25"; // 用户获取号码白名单频率
        public static final String TOP_LEVEL_PHONES = "40"; // 用户设置重要号码
        public static final String OC_VOIP_ADPT = "50002";


        public static final String FONT_SCALE = "10005"; // 字体大小修复

        /**
         * The same applies to this String.valueOf group. For example INCOMING_GESTURE_CONF is
         * "50", which does not clash with the "50002" or "50004" keys, because whole strings are
         * compared.
         */
        public static final String INCOMING_GESTURE_CONF = String.valueOf(50);
        public static final String INCOMING_GESTURE_ABILITY = String.valueOf(51);
        public static final String CALLANALYSE_SHARE_SHOW = String.valueOf(61);
        public static final String IN_CALL_WINDOW_DELAY = String.valueOf(63);
        public static final String NETWORK_SO_IP_LIST = String.valueOf(62);

        public static final String UPDATE_PROMPT_INTERVAL = String.valueOf(78);
        public static final String SHARE_SITE = String.valueOf(71);
        public static final String OC_21_SHARE = String.valueOf(50004);
        public static final String SHARE_SMS_CONTENT = String.valueOf(76);
        /**
         * The audio-check keys take 53 to 60 and 73 to 74. The SCALE and COUNT variants of one
         * check are distinct keys, such as 54 and 55 for input distortion, so each must be read on
         * its own.
         */
        public static final String CHECK_PCMLEN_COUNT = String.valueOf(53);
        public static final String CHECK_INPUTDISTORTION_SCALE = String.valueOf(54);
        public static final String CHECK_INPUTDISTORTION_COUNT = String.valueOf(55);
        public static final String CHECK_RECORDVALID_SCALE = String.valueOf(56);
        public static final String CHECK_RECORDVALID_COUNT = String.valueOf(57);
        public static final String CHECK_RECORD_AUTH_RECORDVALID_COUNT = String.valueOf(74);
        public static final String CHECK_RECORD_AUTH_PCMLEN_COUNT = String.valueOf(73);
        public static final String CHECK_AUDIOBUFFER_SCALE = String.valueOf(58);
        public static final String CHECK_RECORDVALID_STARTTIME = String.valueOf(59);
        public static final String CHECK_RECORDVALID_ENDTIME = String.valueOf(60);

        /**
         * The audio-track checks use 69 and 70, next to the auto-start keys 66 to 68 listed
         * further down, so pick a fresh number when adding a key.
         */
        public static final String CHECK_AUDIOTRACK_WRITE_SCALE = String.valueOf(69);
        public static final String CHECK_AUDIOTRACK_GETENGINEDATA_SCALE = String.valueOf(70);

        public static final String CALL_END_STAR_INVITE_DLG_TIMES = String.valueOf(87);

        // 自启动相关
        public static final String AUTO_START_SETTING_ALLOWED_DAYS = String.valueOf(66);
        /**
         * The auto-start keys take 66 to 68, 85, 86, 88 to 90, 92 and 93; BIND_SYSTEM_POLL_IMPL is
         * 92 and BIND_SYSTEM_DEFAULT_ON is 93, so their order in the source runs opposite to their
         * numbers.
         */
        public static final String AUTO_START_MIN_COUNT = String.valueOf(67);
        public static final String AUTO_START_FAILURE_RATE = String.valueOf(68);
        public static final String AUTO_START_CMP_CONFIG = String.valueOf(85); // 自启动公司的Action配置
        public static final String ALARM_BOOT_UP_CONFIG = String.valueOf(86);
        public static final String BIND_SYSTEM_CALL = String.valueOf(88);
        public static final String BIND_SYSTEM_CONTACT = String.valueOf(89);
        public static final String BIND_SYSTEM_SMS = String.valueOf(90);
        public static final String BIND_SYSTEM_DEFAULT_ON = String.valueOf(93);
        public static final String BIND_SYSTEM_POLL_IMPL = String.valueOf(92);

    }
}
