package com.tencent.wework.statistics;

// 统计上报的一些项
public class SS {
    /**
     * Every field here is a public static final literal, so javac copies the value into each class
     * that reads it. After changing a value, recompile all users or they keep the old one. The
     * class holds no state and no methods, only these keys.
     */
    public static final String ITEM_NAME_START_UP = "start_up";
    /**
     * The value carries only a 2 suffix, not the words in the field name, so both start items
     * share the start_up prefix.
     */
    public static final String ITEM_NAME_START_UP_FROM_BACKGROUND = "start_up2";
    public static final String ITEM_NAME_START_CONTINUOUS_REPLY = "start_continuous_reply";
    
    public static final String ITEM_NAME_REMIND_RIGHT_MOUSE = "remind_right_mouse";
    public static final String ITEM_NAME_RIGHT_MOUSE_BUTTON = "right_mouse_button";
    public static final String ITEM_NAME_RECENT_SEARCH = "rencent_search";
    public static final String ITEM_NAME_ROOM_SEARCH = "room_search";
    public static final String ITEM_NAME_ROOM_SEARCH_MORE = "room_search_more";
    
    /**
     * All three invite values share the invite_click_ prefix; the SMS field maps to the msg
     * suffix.
     */
    public static final String ITEM_NAME_SMS_INVITE = "invite_click_msg";
    public static final String ITEM_NAME_WX_INVITE = "invite_click_wechat";
    public static final String ITEM_NAME_QQ_INVITE = "invite_click_qq";
    
    public static final String ITEM_NAME_SHOW_ITILHB_DETAIL_SMALL= "show_itilhb_detail_small";
    public static final String ITEM_NAME_SHOW_ITILHB_DETAIL_BIG= "show_itilhb_detail_big";

    /**
     * Values keep their mixed case (moreApp). Java string comparison is case-sensitive, so a copy
     * in all lower case would be a different key.
     */
    public static final String ITEM_NAME_WORK_MOREAPP_CLICK = "work_moreApp_click";
    public static final String ITEM_NAME_WORK_MOREAPP_SUBMIT = "work_moreApp_submit";// 提交意见
    public static final String ITEM_NAME_WORK_MOREAPP_SUBMIT_INVITE = "work_moreApp_submit_invite";// 提交意见

    public static final String ITEM_NAME_VIEW_KEYMAN_LIST = "view_keyman_list";
    public static final String ITEM_NAME_SEARCH_CORP_SUCCESS = "search_corp_success";
    public static final String ITEM_NAME_SEARCH_CORP_FAIL = "search_corp_fail";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_SUCC = "weixin_authorize_success";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_FAIL = "weixin_authorize_fail";
    public static final String ITEM_NAME_WEIXIN_LOGIN_SUCC = "weixin_login_success";
    public static final String ITEM_NAME_WEIXIN_LOGIN_FAIL = "weixin_login_fail";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R = "login_find_v2r";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE = "login_find_v2r_active";
    /**
     * Like the v2r items around it, the value adds a camel-case word (reLogin, notMine below) that
     * must keep its casing.
     */
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE_RELOGIN = "login_find_v2r_active_reLogin";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND = "login_find_v2r_recommend";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND_NOTMINE = "login_find_v2r_recommend_notMine";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL = "login_find_v2r_unactive_rtx_url";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL_BIND = "login_find_v2r_unactive_rtx_url_bind";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY = "login_find_v2r_unactive_verify";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_PHONE_SUCC = "login_find_v2r_unactive_verify_phone_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_EMAIL_SUCC = "login_find_v2r_unactive_verify_email_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_LOGIN_SUCC = "login_find_v2r_unactive_verify_login_succ";

    public static final String ITEM_NAME_WAKEUP_CORPID = "wakeup_corpid";// 唤醒时corpid信息
    public static final String ITEM_NAME_WAKEUP_VID = "wakeup_vid";// 唤醒时vid信息
    public static final String ITEM_NAME_WAKEUP_GID= "wakeup_gid";//唤醒时gid信息

    /**
     * This is an int, not a string key like its neighbours, so it cannot stand in where an item
     * name string is taken. Its value has no link to the int codes at the end of the class.
     */
    public static final int JSAPI_CORP_PAY_API= 78502970; // 外部支付api
    /**
     * Despite the field name, the value is a fixed key string, not an id read at run time.
     */
    public static final String JSAPI_CORP_PAY_CORPID= "pay_sk_api"; // 外部支付corpid
    
    /**
     * These three names describe durations; this class fixes no unit for them.
     */
    public static final String ITEM_NAME_SPLASH_FRAGMENT_SHOW_TO_HIDE_TIME= "splash_fragment_show_to_hide_time";
    public static final String ITEM_NAME_SPLASH_FRAGMENT_HIDE_TO_CONVERSATION_LIST_SHOW_TIME= "splash_fragment_hide_to_conversation_list_show_time";
    public static final String ITEM_NAME_TOTAL_LAUNCH_TIME= "total_launch_time";

    public static final String ITEM_NAME_UPDATE_SHOW = "update_show";
    public static final String ITEM_NAME_UPDATE_NOW = "update_now";
    public static final String ITEM_NAME_UPDATE_CANCEL = "update_cancel";

    public static final String ITEM_NAME_WXVOIP_PLUS_SVOIP_VOICE_TYPE = "plus_svoip_voice_type";//两方微信语音接听
    public static final String ITEM_NAME_WXVOIP_PLUS_SVOIP_VIDEO_TYPE = "plus_svoip_video_type";//两方微信视频接听
    public static final String ITEM_NAME_WXVOIP_SINGLE_VIDEO_CHANGE_TYPE = "single_video_change_type";//微信两方转三方
    public static final String ITEM_NAME_REPLY_CNTS = "reply_cnts";//每日存活期间回复数
    public static final String ITEM_PSTN_NUM_SCALL = "pstn_num_scall";//两方人工外呼
    public static final String ITEM_PSTN_NUM_PCALL = "pstn_num_pcall";//三方人工外呼
    public static final String ITEM_PSTN_SINGLEVOIP_CHANGE = "pstn_singlevoip_change";//外部三方转企业两方
    public static final String MAKE_ROOM_ANNOUNCEMENT_MEMBER = "make_room_announcement_member";//普通成员查看群通告次数
    public static final String MAKE_ROOM_ANNOUNCEMENT_OWNER = "make_room_announcement_owner";//群主查看群通告次数

    public static final String ITEM_NAME_XG_TIPS = "xg_tips";//小管家弹出次数
    public static final String MOBILE_ANNOUCE_TIP_DISPLAY = "mobile_annouce_tip_display";//小黄条显示次数
    public static final String MOBILE_ANNOUCE_TIP_CHECK= "mobile_annouce_tip_check";//小黄条点击次数

    public static final String MOBILE_SYS_SHARE_CARD_READ = "mobile_sys_share_card_read";
    public static final String MOBILE_SYS_SHARE_CARD_CLICK = "mobile_sys_share_card_click";
    public static final String MOBILE_SYS_SHARE_CARD_WX = "mobile_sys_share_card_wx";
    public static final String MOBILE_SYS_SHARE_CARD_QQ = "mobile_sys_share_card_qq";
    public static final String MOBILE_SYS_SHARE_CARD_SMS = "mobile_sys_share_card_sms";
    public static final String MOBILE_SYS_SHARE_CARD_EMAIL = "mobile_sys_share_card_email";

    public static final String MOBILE_SYS_URL_BUBBLE_READ = "mobile_sys_url_bubble_read";
    public static final String MOBILE_SYS_URL_BUBBLE_CLICK = "mobile_sys_url_bubble_click";
    public static final String MOBILE_SYS_URL_CARD_READ = "mobile_sys_url_card_read";
    public static final String MOBILE_SYS_URL_CARD_CLICK = "mobile_sys_url_card_click";

    /**
     * This value starts with a capital letter, unlike its neighbours; keep it exactly as written.
     */
    public static final String ITEM_NAME_PRIVACY_NOTRECOMMEND= "ExternalContact_privacy_notRecommend";//不允许推荐我
    public static final String ITEM_NAME_PHONE_GUIDE_LOGIN_WEB= "phone_guide_login_web";// 手机端引导pc端登录
    public static final String ITEM_NAME_SCAN_WXPROFILE = "scan_wxProfile";// 企业微信扫描外部二维码

    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_LOCAL="regist_none_loadpic_local";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_CAMERA="regist_none_loadpic_camera";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_FAIL="regist_none_loadpic_fail";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING="regist_pending";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING_LOGIN="regist_pending_login";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_REJECT="regist_reject";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_SUC="regist_none_filldate_suc";
    /**
     * Each realname failure is split into wrongname, wrongcard and nocard. The mail and qyh paths
     * below repeat the same three suffixes plus a _suc item, while qyhs has only its base item.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_WRONGNAME="regist_none_filldate_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_WRONGCARD="regist_none_filldate_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_REALNAME_FAIL_NOCARD="regist_none_filldate_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL="regist_mail_virtual";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_SUC="regist_mail_virtual_realname_suc";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_WRONGNAME="regist_mail_virtual_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_WRONGCARD="regist_mail_virtual_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_MAIL_VIRTUAL_REALNAME_FAIL_NOCARD="regist_mail_virtual_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL="regist_qyh_virtual";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_SUC="regist_qyh_virtual_realname_suc";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_WRONGNAME="regist_qyh_virtual_realname_fail_wrongname";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_WRONGCARD="regist_qyh_virtual_realname_fail_wrongcard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYH_VIRTUAL_REALNAME_FAIL_NOCARD="regist_qyh_virtual_realname_fail_nocard";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_QYHS_VIRTUAL="regist_qyhs_virtual";
    /**
     * From here on, values drop the regist_ prefix the field names suggest, so match reports by
     * the value rather than by the field name.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN="phone_login";

    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_MAIL="find_mail";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_MAIL_REAL="find_mail_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_PHONE="find_phone";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_PHONE_REAL="find_phone_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE="find_none";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE_BUTTONCLICK_REFILL="find_none_buttonclick_refill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_FIND_NONE_BUTTONCLICK_LOADPIC="find_none_buttonclick_loadpic";
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN="wx_login";
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN_REAL="wx_login_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_WX_LOGIN_REAL_PHONE="wx_login_real_phone";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_SHOW="phone_login_personal_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_FILL="phone_login_personal_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_PERSONAL_IN="phone_login_personal_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_SHOW="phone_login_mail_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_FILL="phone_login_mail_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CONFIRM="phone_login_mail_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL="phone_login_mail_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_SHOW="phone_login_mail_real_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_S="phone_login_mail_real_s";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_REAL_IN="phone_login_mail_real_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_FILL="phone_login_mail_virtual_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_SHOW="phone_login_mail_virtual_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_VIRTUAL_IN="phone_login_mail_virtual_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_SHOW="phone_login_mail_code_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_FILL="phone_login_mail_code_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_MAIL_CODE_CONFIRM="phone_login_mail_code_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL="phone_login_real";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_SHOW="phone_login_real_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_S="phone_login_real_s";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_REAL_IN="phone_login_real_in";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_SHOW="phone_login_code_show";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_FILL="phone_login_code_fill";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_CODE_CONFIRM="phone_login_code_confirm";
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN_FILL="phone_login_fill";

    /**
     * The five items share the bg_ prefix, and only bg_to_enter is not a bg_enter_ item.
     */
    public static final String ITEM_NAME_REGISTER_BG_TO_ENTER="bg_to_enter";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_PHONE="bg_enter_phone";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_EMAIL="bg_enter_email";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_RETURN="bg_enter_return";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_NEXT="bg_enter_next";

    /**
     * 监控上报项
     */
    public static final String LEGALIZE_SHOW = "legalize_show";//实名认证页显示
    /**
     * This block keeps the legalize_ prefix in both field and value, so each field name is its
     * value upper-cased.
     */
    public static final String LEGALIZE_WAIT_SHOW = "legalize_wait_show";
    public static final String LEGALIZE_LEGALIZE_CLICK = "legalize_legalize_click";
    public static final String LEGALIZE_WAIT_REVOKE = "legalize_wait_revoke";
    public static final String LEGALIZE_WAIT_REVOKE_CLICK= "legalize_wait_revoke_click";
    public static final String LEGALIZE_RETAKE_CLICK = "legalize_retake_click";
    public static final String LEGALIZE_UP_PIC = "legalize_up_pic";
    public static final String LEGALIZE_CHANGE_COM = "legalize_change_com";
    public static final String LEGALIZE_CHANGE_NAME = "legalize_change_name";
    public static final String LEGALIZE_CHANGE_BOTH = "legalize_change_both";
    /**
     * The twelve keys form a grid: two prefixes (ww, wx) times three sources (jsapi, plain,
     * customerInfo) times with or without the _crop suffix, so 2 x 3 x 2 = 12. A new source needs
     * its ww and wx entries and both _crop twins to keep the grid whole.
     */
    public static final String MARKCUSTOMER_WW_JSAPI = "markCustomer_ww_jsapi";
    public static final String MARKCUSTOMER_WW_JSAPI_CROP = "markCustomer_ww_jsapi_crop";
    public static final String MARKCUSTOMER_WW = "markCustomer_ww";
    public static final String MARKCUSTOMER_WW_CROP = "markCustomer_ww_crop";
    public static final String MARKCUSTOMER_WW_CUSTOMERINFO = "markCustomer_ww_customerInfo";
    public static final String MARKCUSTOMER_WW_CUSTOMERINFO_CROP = "markCustomer_ww_customerInfo_crop";
    public static final String MARKCUSTOMER_WX_CUSTOMERINFO = "markCustomer_wx_customerInfo";
    public static final String MARKCUSTOMER_WX_CUSTOMERINFO_CROP = "markCustomer_wx_customerInfo_crop";
    public static final String MARKCUSTOMER_WX_JSAPI = "markCustomer_wx_jsapi";
    public static final String MARKCUSTOMER_WX_JSAPI_CROP = "markCustomer_wx_jsapi_crop";
    public static final String MARKCUSTOMER_WX = "markCustomer_wx";
    public static final String MARKCUSTOMER_WX_CROP = "markCustomer_wx_crop";

    /**
     * The value spells the field's P2P as ptop; search by the value.
     */
    public static final String ITEM_NAME_P2P_MSG_PREVIEW = "ptop_filemsg_preview";

    /**
     * Field name and value differ entirely; the value is what identifies the item.
     */
    public static final String ITEM_NAME_PIC_VISIT = "my_file_pic_tab";
    public static final String ITEM_NAME_PIC_MARK = "pic_mark";

    /**
     * These codes are neither contiguous nor in declaration order. Auth and login pairs step by 3
     * or 4 (40154 to 40157 to 40158), and for mobile login FAIL is 40238 while SUCC is 40239.
     * Never compute one code from another; refer to each field by name.
     */
    public static final int MONKEY_DATA_WX_AUTH_SUCC = 40154;
    public static final int MONKEY_DATA_WX_AUTH_FAIL = 40157;
    public static final int MONKEY_DATA_WX_LOGIN_SUCC = 40158;
    public static final int MONKEY_DATA_WX_LOGIN_FAIL = 40161;
    public static final int MONKEY_DATA_CORP_LOGIN_SUCC = 40162;
    public static final int MONKEY_DATA_CORP_LOGIN_FAIL = 40165;
    public static final int MONKEY_DATA_MOBILE_LOGIN_FAIL = 40238;
    public static final int MONKEY_DATA_MOBILE_LOGIN_SUCC = 40239;
}
