package com.tencent.wework.statistics;

/**
 * Holds only public static final String constants initialised from literals. Java inlines such
 * constants into the classes that read them, so a changed value reaches a caller only when that
 * caller is recompiled. The string value, not the field name, is the item name, so renaming a
 * field keeps the key but editing a literal creates a new one. A value equal to an existing one
 * makes the two items indistinguishable.
 */
public class SS {

    /**
     * Each action has a success key and a fail key. Both must stay in use together for success and
     * fail counts to be comparable.
     */
    public static final String ITEM_NAME_GET_LIST_SUCC = "get_list_success";
    public static final String ITEM_NAME_GET_LIST_FAIL = "get_list_fail";
    public static final String ITEM_NAME_GET_MESSAGE_SUCC = "get_message_success";
    public static final String ITEM_NAME_GET_MESSAGE_FAIL = "get_message_fail";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_SUCC = "get_organization_structure_success";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_FAIL = "get_organization_structure_fail";
    /**
     * These two use "succ", while the keys above use "success", and they keep "DB" in capitals. Do
     * not derive one key from another by pattern.
     */
    public static final String ITEM_NAME_OPEN_DB_SUCC = "open_DB_succ";
    public static final String ITEM_NAME_OPEN_DB_FAIL = "open_DB_fail";

    // 最近联系人
    public static final String ITEM_NAME_GLOBAL_SEARCH = "Entrance_Conversation";  // 最近联系人进入聚合搜索(交互)

    // 企业微信登录
    public static final String ITEM_NAME_MOBILE_LOGIN_SUCC = "mobile_login_success";  // 手机号登录成功
    /**
     * This pairs with ITEM_NAME_MOBILE_LOGIN_SUCC, which uses "success" where other keys use
     * "succ".
     */
    public static final String ITEM_NAME_MOBILE_LOGIN_FAIL = "mobile_login_fail";  // 手机号登录失败

    // 作息时间设置
    public static final String ITEM_NAME_OPEN_IN_OFF_WORK = "open_in_off_work";  // 打开“在下班的时候”
    public static final String ITEM_NAME_OPEN_SETTING_OFF_WORK = "open_setting_off_work";  // 打开设置“在下班的时候”
    public static final String ITEM_NAME_IN_OFF_WORK = "in_off_work";  // 在下班的时候接到消息
    // 打开设置“有新消息提醒”
    public static final String ITEM_NAME_OPEN_NEW_MSG_NOTICE = "open_tips";
    // 打开关闭严格提醒
    public static final String ITEM_NAME_OPEN_ONLY_KEYMAN_TIPS = "open_only_keyman_tips";
    // 关键人提醒改动统计
    public static final String ITEM_NAME_KEYMAN_MUSIC = "keyman_music";

    // 企业管理tab
    public static final String ITEM_NAME_MANAGECORP_ENTER = "ManageCorp_enter";  // 进入企业管理
    public static final String ITEM_NAME_MANAGECORP_CORPINFO_ENTER = "ManageCorp_corpInfo_enter";  // 点击查看企业信息
    public static final String ITEM_NAME_MANAGECORP_APPMANAGE_ENTER = "ManageCorp_appManage_enter";  // 点击应用管理-进入
    /**
     * This value is a prefix of the four keys that follow, but it is its own separate item name.
     * The longer keys are not sub-entries of it.
     */
    public static final String ITEM_NAME_MANAGECORP_APPSENDMSG = "ManageCorp_appSendMsg";
    public static final String ITEM_NAME_MANAGECORP_APPSENDMSG_ENTER = "ManageCorp_appSendMsg_enter";  // 点击应用消息-进入
    public static final String ITEM_NAME_MANAGECORP_APPSENDMSG_SENT = "ManageCorp_appSendMsg_sent";  // 发送应用消息
    public static final String ITEM_NAME_MANAGECORP_APPSENDMSG_DELETE = "ManageCorp_appSendMsg_delete";  // 删除自建应用消息
    public static final String ITEM_NAME_MANAGECORP_APPSENDMSG_RECALL = "ManageCorp_appSendMsg_recall";  // 撤回自建应用消息
    public static final String ITEM_NAME_MANAGECORP_APP_OPEN = "ManageCorp_app_open";  // 在应用管理中开启应用
    public static final String ITEM_NAME_MANAGECORP_APP_CLOSE = "ManageCorp_app_close";  // 在应用管理中关闭应用
    public static final String ITEM_NAME_MANAGECORP_APP_EDITINFO = "ManageCorp_app_editInfo";  // 应用管理-编辑应用信息
    public static final String ITEM_NAME_MANAGECORP_APP_DELETE = "ManageCorp_app_delete";  // 应用管理-删除应用
    public static final String ITEM_NAME_MANAGECORP_APP_EDITSEENRANGE = "ManageCorp_app_editSeenRange";  // 应用管理-编辑应用可见范围
    public static final String ITEM_NAME_MANAGECORP_SETMANAGER_ENTER = "ManageCorp_setManager_enter";  // 点击设置管理员-进入
    public static final String ITEM_NAME_MANAGECORP_ADDMANAGER = "ManageCorp_addManager";  // 添加管理员
    /**
     * The field name and its value differ in spelling ("CONTACYSY" and "contacySY" against
     * "contactSY" on the next line). Callers get exactly the literal, so match queries to the
     * string.
     */
    public static final String ITEM_NAME_MANAGECORP_CONTACYSY_CLOSE = "ManageCorp_contacySY_close";  // 点击关闭通讯录同步保护（即关闭保护）
    public static final String ITEM_NAME_MANAGECORP_CONTACTSY_OPEN = "ManageCorp_contactSY_open";  // 点击开启通讯录同步保护（即打开保护）
    public static final String ITEM_NAME_MANAGECORP_CHATMANAGE_ENTER = "ManageCorp_chatManage_enter";  // 点击群聊管理-进入
    public static final String ITEM_NAME_MANAGECORP_PARTYCHAT_OPEN = "ManageCorp_partyChat_open";  // 开启群聊API接入（仅限于应用会话）
    public static final String ITEM_NAME_MANAGECORP_PARTYCHAT_CLOSE = "ManageCorp_partyChat_close";  // 关闭群聊API接入（仅限于应用会话）
    public static final String ITEM_NAME_MANAGECORP_GROUPCHATSY_OPEN = "ManageCorp_groupChatSY_open";  // 开启群聊会话内容保护
    /**
     * The field says PARTYCHATSY and the value says "partyChatSY", while the open key on the line
     * above uses "groupChatSY". The open and close keys do not share a stem, so a search by one
     * stem misses the other.
     */
    public static final String ITEM_NAME_MANAGECORP_PARTYCHATSY_CLOSE = "ManageCorp_partyChatSY_close";  // 关闭群聊会话内容保护
    public static final String ITEM_NAME_MANAGECORP_CORPCHAT_OPEN = "ManageCorp_corpChat_open";  // 开启企业群聊邀请开关
    /**
     * The value ends in "corpChatd_close", not "corpChat_close", so it does not mirror the open
     * key above.
     */
    public static final String ITEM_NAME_MANAGECORP_CORPCHATD_CLOSE = "ManageCorp_corpChatd_close";  // 关闭企业群聊邀请开关
    public static final String ITEM_NAME_MANAGECORP_EXTERNALCONTACT_OPEN = "ManageCorp_externalContact_open";  // 开启外部联系人管理
    public static final String ITEM_NAME_MANAGECORP_EXTERNALCONTACT_CLOSE = "ManageCorp_externalContact_close";  // 关闭外部联系人管理
    public static final String ITEM_NAME_MANAGECORP_CONTACTUSE_ENTER = "ManageCorp_ContactUse_enter";  // 点击通讯录使用情况盘点
    public static final String ITEM_NAME_MANAGECORP_ONLINEHELP_ENTER = "ManageCorp_onlineHelp_enter";  // 点击在线帮助
    public static final String ITEM_NAME_MANAGECORP_USEHELP_ENTER = "ManageCorp_useHelp_enter";  // 点击使用指南
    public static final String ITEM_NAME_MANAGECORP_CHATSECURE_ENTER = "ManageCorp_chatSecure_enter";  // 点击企业微信聊天保全-进入
    public static final String ITEM_NAME_MANAGECORP_EDITCHATRESERVETIME = "ManageCorp_editchatReserveTime";  // 点击编辑聊天保留时间
    public static final String ITEM_NAME_MANAGECORP_MSGISREAD_CLOSE = "ManageCorp_msgisRead_close";  // 点击关闭已读回执
    public static final String ITEM_NAME_MANAGECORP_MSGISREAD_OPEN = "ManageCorp_msgisRead_open";  // 点击开启已读回执
    /**
     * The value is spelled "eidtCorpName", not "editCorpName". Lookups must use this exact
     * spelling.
     */
    public static final String ITEM_NAME_MANAGECORP_EIDTCORPNAME = "ManageCorp_eidtCorpName";  // 点击编辑企业名称
    public static final String ITEM_NAME_MANAGECORP_EDITGROUPMEMBER = "ManageCorp_editGroupMember";  // 点击编辑群聊成员


    // 企业管理tab-合作伙伴管理(助手-合作伙伴管理)
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_INVITE = "ManageCorp_ContactJoin_invite";  // 通过群聊邀请的企业通讯录
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ADD = "ManageCorp_ContactJoin_add";  // 通过名片分享的企业通讯录进入小助手
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ENTER = "ManageCorp_ContactJoin_enter";  // 进入“合作伙伴管理”页面
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_INVITE_APPEAR = "ManageCorp_ContactJoin_invite_appear";  // ACL通过群聊邀请出现合作伙伴管理
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ADD_APPEAR = "ManageCorp_ContactJoin_add_appear";  // ACL通过名片分享出现合作伙伴管理

    // 企业管理tab-通讯录隐私保护(助手-通讯录管理)
    public final static String ITEM_NAME_MANAGECORP_CONTACTMANAGE_ENTER = "ManageCorp_ContactManage_enter";  // 进入通讯录隐私保护
    // 企业管理tab-通讯录泄露风险检测(个人详情-设备信息)
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS = "managecorp_contactuse_details";
    /**
     * These keys are all lowercase, unlike the "ManageCorp_" keys above. String comparison is
     * case-sensitive, so "managecorp_" and "ManageCorp_" are different prefixes. Copy the case as
     * written when adding a sibling.
     */
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_PROFILE = "managecorp_contactuse_details_profile";  // 获取通讯录次数
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_TIME = "managecorp_contactuse_details_time";  // 获取获取通讯录时间
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_SCREEN = "managecorp_contactuse_details_screen";  // 获取获取时屏幕状态，0为熄灭，1为亮屏
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_TIME_SWITCH = "managecorp_contactuse_details_time_switch";  // 获取通讯录和今日实际时间是否相同
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_MORE = "managecorp_contactuse_details_more";  // 进入更多数据

    // 外部联系人相关统计
    public final static String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWWCONTACT = "ExternalContact_recommend_toWWContact";  // 主动推荐页-点击推荐联系人给企业同事成功
    public final static String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWXCONTACT = "ExternalContact_recommend_toWXContact";  // 主动推荐页-点击推荐联系人给微信好友成功
    public final static String ITEM_NAME_EXTERNALCONTACT_VIRTUAL_MYPROFILE_RECOMMEND_TOWXCONTACT = "ExternalContact_virtual_myprofile_recommend_toWXContact";  // 二次推荐-点击推荐给加好友点击数
    public final static String ITEM_NAME_EXTERNALCONTACT_WX_PROFILE_MSG = "ExternalContact_wx_profile_msg";  // 个人页-点击发微信消息，跳到微信会话按钮
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_SCAN = "ExternalContact_QRCode_scan";    // 顶部云盘图标按钮-扫一扫
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_MYPROFILE = "ExternalContact_QRCode_myprofile";  // 顶部云盘图标按钮-入口-我的二维码
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_SAVE = "ExternalContact_QRCode_save";  // 我的二维码-保存图片成功
    public final static String ITEM_NAME_EXTERNALCONTACT_SCANQR_ENTER = "ExternalContact_scanQR_enter";  // 扫二维码-添加好友入口(除面对面建群的二维码)
    public final static String ITEM_NAME_EXTERNALCONTACT_SCANQR = "ExternalContact_scanQR";  // 用户成功扫描二维码加好友成功
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_SUCC = "ExternalContact_search_mobile_succ";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_FAIL = "ExternalContact_search_mobile_fail";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_SUCC = "ExternalContact_search_email_succ";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_FAIL = "ExternalContact_search_email_fail";
    public final static String ITEM_NAME_EXTERNALCONTACT_WEIXIN_ENTER = "ExternalContact_weixin_enter";
    /**
     * The field name lacks EXTERNALCONTACT, but the value carries the "ExternalContact_" prefix
     * like the other keys in this group. It pairs with ITEM_NAME_NEW_WEIXIN_ENTER below ("_add"
     * versus "_enter").
     */
    public final static String ITEM_NAME_NEW_WEIXIN_ADD = "ExternalContact_new_weixin_add";

    /**
     * This key has a failure counterpart, ITEM_NAME_H5CLICK_AUTH_GUIDE_FAIL, kept at the end of
     * the class.
     */
    public final static String ITEM_NAME_H5CLICK_AUTH_GUIDE = "h5click_auth_guide";  // 浮窗点击次数

    // 客户端申请通知权限
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_CARD = "notify_auth_guide_card";  // 卡片点击次数
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_DIALOG = "notify_auth_guide_dialog";  // 弹框点击次数
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_TEXT = "notify_auth_guide_text";  // 文字点击次数

    // 红包助手数据统计
    public static final String ITEM_NAME_HB_HELP_FROMGEN = "c_hb_help_enterfrom_gen";  // 在普通聊天界面进入红包助手
    public static final String ITEM_NAME_HB_HELP_FROMDETAIL = "c_hb_help_enterfrom_detail";  // 在红包详情进入红包助手
    // 打开红包助手的方式封装为一个字段，通过属性场景值来描述具体的触发类型
    public static final String ITEM_NAME_HB_CONVERSATION_ACTION = "c_hb_conversation_action";
    public static final String ITEM_NAME_HB_HBDETAIL_CLICKSHAREBAR = "c_hb_hbdetail_clicksharebar";  // 红包详情(点击了分享浮窗
    public static final String ITEM_NAME_HB_HBDETAIL_CLOSESHAREBAR = "c_hb_hbdetail_closesharebar";  // 红包详情(关闭了分享浮窗
    public static final String ITEM_NAME_HB_HBDETAIL_SEESHAREBAR = "c_hb_hbdetail_seesharebar";  // 红包详情(浮窗出现了分享按钮
    public static final String ITEM_NAME_HB_DETAIL_HISTORY_ENTER = "c_hb_help_hbdetail_history";  // 红包详情页历史记录入口点击
    public static final String ITEM_NAME_HB_CHANGETAB = "c_hb_history_changetab";  // 历史记录点击次数
    public static final String ITEM_NAME_HB_HISTORY_HBDETAIL = "c_hb_history_hbdetail";  // 历史记录(点开了某个红包
    public static final String ITEM_NAME_HB_HISTORY_ENTER = "c_hb_history_enter";  // 进入历史记录的次数

    // 应用入口
    public static final String ITEM_NAME_HOME_APP_ENTER = "home_app_enter";
    public static final String ITEM_NAME_HOMEAPP_ENTER_FROM_APPCENTER = "homeapp_enter_from_appcenter";
    public static final String ITEM_NAME_MSGAPP_ENTER_FROM_APPCENTER = "msgapp_enter_from_appcenter";

    /**
     * The field names say NATIVE, but every value in this group starts with "Android_". Each
     * "_show" key pairs with a "_click" key.
     */
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_BANNER = "Android_alivebanner_show";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_BANNER_CLICK = "Android_alivebanner_click";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_DIALOG = "Android_notifyalert_show";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_DIALOG_CLICK = "Android_notifyalert_click";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_SETTING_CLICK = "Android_sysset_click";

    /**
     * These two keys differ only by "by_". One is launch_by_qqbrowser and the other is
     * launch_qqbrowser, so they stay distinct strings.
     */
    public static final String ITEM_NAME_LAUNCH_BY_QQBROWSER = "launch_by_qqbrowser";
    public static final String ITEM_NAME_LAUNCH_QQBROWSER = "launch_qqbrowser";
    /**
     * The name says time. Whoever records this key decides the unit, and the constant carries
     * none.
     */
    public static final String ITEM_NAME_LAUNCH_TO_SPLASH_FRAGMENT_SHOW_TIME = "launch_to_splash_fragment_show_time";

    /**
     * The "first_" keys share a prefix only. Nothing in this class ties them together.
     */
    public final static String ITEM_NAME_FIRST_START_UP = "first_start_up";
    public final static String ITEM_NAME_FIRST_TRY_CONTINUOUS_REPLY = "first_try_continuous_reply";
    public final static String ITEM_NAME_FIRST_ENTER_ENTERPRISE = "first_enter_enterprise";

    public final static String ITEM_NAME_ICON_REPLY_MESSAGE = "icon_reply_message";

    // 移动成员
    public final static String ITEM_NAME_MOVE_MEMBER_CLICK = "contact_moveMember_click";
    public final static String ITEM_NAME_MOVE_MEMBER_SAVE = "contact_moveMember_save";

    public final static String ITEM_NAME_MORE_APPS_AD = "more_apps_ad";
    public static final String ITEM_NAME_GAP_TIPS = "gap_tips";

    // 强制升级单独上报
    public final static String ITEM_NAME_FORCE_UPDATE_SHOW = "force_update_show";
    public final static String ITEM_NAME_FORCE_UPDATE_NOW = "force_update_now";

    // 文件助手上报
    public final static String ITEM_NAME_FILE_ASSIT_USE = "file_helper_use";

    // 首页&用户tab上报
    public final static String ITEM_NAME_MSG_CLICK = "rtx_wework_msg_click";

    /**
     * The values here use "languages" in the plural, and the two keys order their words
     * differently.
     */
    public final static String ITEM_NAME_LANGUAGES_SETTING_AUTO_CLICK = "languages_setting_auto_click";
    public final static String ITEM_NAME_LOGIN_LANGUAGES_SETTING = "login_languages_setting";

    // 消息直通车
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_WX = "message_wxww_from_wx";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_SELF = "message_wxww_from_self";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_CORP = "message_wxww_from_corp";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_FILE_HELPER = "message_wxww_from_file_helper";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_INTERNAL = "message_wxww_from_internal";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_GROUP_INTERNAL = "message_wxww_from_group_internal";
    /**
     * The field name repeats MESSAGE, but the value follows the same "message_wxww_from_" pattern
     * as the keys above.
     */
    public static final String ITEM_NAME_MESSAGE_MESSAGE_WXWW_FROM_GROUP_EXTERNAL = "message_wxww_from_group_external";
    /**
     * The value is spelled "propmt". It is matched as written.
     */
    public static final String ITEM_NAME_MESSAGE_WXWW_PROPMT = "message_wxww_propmt";

    // 下载查看文件
    public static final String ITEM_NAME_FILE_NUMBER = "file_number";
    public static final String ITEM_NAME_FILE_SIZE = "file_size";

    // 图片添加水印
    public static final String ITEM_NAME_MARK_PIC_PRESS = "mark_pic_press";
    public static final String ITEM_NAME_MARK_PIC_VIEW = "mark_pic_view";

    /**
     * This value is CamelCase with no underscores, unlike nearly every other key here.
     */
    public static final String ITEM_NAME_HONGBAO_PAY_RESULT = "HongbaoPayResult";

    // 新注册用户从“邀请微信好友”中加企业微信好友的数量
    public final static String ITEM_NAME_INVITE_FROMADD_VIRTUAL = "invite_fromAdd_virtual";
    // 新注册用户从“邀请微信好友”中真实加上微信好友的数量
    public final static String ITEM_NAME_INVITE_FROMADD_VIRTUAL_WEIXIN = "invite_fromAdd_virtual_weixin";

    /**
     * These are the "real" counterparts of the two "virtual" keys above. The "_as" variant adds
     * one more suffix to "_weixin".
     */
    public final static String ITEM_NAME_INVITE_FROMADD_REAL = "invite_fromAdd_real";
    public final static String ITEM_NAME_INVITE_FROMADD_REAL_WEIXIN = "invite_fromAdd_real_weixin";
    public final static String ITEM_NAME_INVITE_FROMADD_REAL_WEIXIN_AS = "invite_fromAdd_real_weixin_as";
    public final static String ITEM_NAME_MAIL_INVITE = "invite_click_mail";

    // 修改虚拟企业信息
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_CLICK = "rename_click";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SHORTNAME = "rename_shortname";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LONGNAME = "rename_longname";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_BOTHNAME = "rename_bothname";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LOADPIC_CAMERA = "rename_loadpic_camera";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_LOADPIC_LOCAL = "rename_loadpic_local";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC = "rename_suc";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC_PENDING = "rename_suc_pending";
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_SUC_SYSPASS = "rename_suc_syspass";

    // 外部联系人代开发模式接入-新版微信添加页加好友点击数
    public final static String ITEM_NAME_NEW_WEIXIN_ENTER = "ExternalContact_new_weixin_enter";

    // 移动办公-文件
    public final static String ITEM_NAME_FILESCAN_CLICK = "filescan_click";
    public final static String ITEM_NAME_FILESCAN_SEND_PIC = "filescan_send_pic";
    public final static String ITEM_NAME_FILESCAN_SEND_PDF = "filescan_send_pdf";
    /**
     * The file and picture keys come in parallel sets: share to WeChat, copy and paste. A new
     * action on one side usually needs a matching key on the other.
     */
    public final static String ITEM_NAME_FILE_SHARE_TO_WX = "share_file_wx";
    public final static String ITEM_NAME_FILE_COPY = "copy_file";
    public final static String ITEM_NAME_FILE_PASTE = "paste_file";
    public final static String ITEM_NAME_IMAGE_SHARE_TO_WX = "share_pic_wx";
    public final static String ITEM_NAME_IMAGE_COPY = "copy_pic";
    public final static String ITEM_NAME_IMAGE_PASTE = "paste_pic";
    // 个人中心
    public final static String ITEM_NAME_FAV_SEND = "my_favorite_send";
    public final static String ITEM_NAME_FAV_ADD = "my_favorite_add";
    public final static String ITEM_NAME_FAV_DEL = "my_favorite_del";
    public final static String ITEM_NAME_FAV_VISIT = "my_favorite_visit";
    /**
     * This value is "my_file_file_tab", with "file" repeated. It must be matched exactly.
     */
    public final static String ITEM_NAME_FILE_VISIT = "my_file_file_tab";
    public final static String ITEM_NAME_MORE_RIGHT_MOUSE = "more_right_mouse";
    public final static String ITEM_NAME_FORWARD_AS_WHOLE = "forward_as_whole";
    public final static String ITEM_NAME_FORWARD_ONE_BY_ONE = "forward_one_by_one";
    public final static String ITEM_NAME_FORWARD_INDEED = "forward_indeed";
    public final static String ITEM_NAME_FORWARD_HISTORY_PERSON = "forward_history_person";
    public final static String ITEM_NAME_FORWARD_HISTORY_ROOM = "forward_history_room";
    public final static String ITEM_NAME_FORWARD_TO_OLDCHAT = "forward_to_oldchat";
    public final static String ITEM_NAME_FORWARD_TO_NEWCHAT = "forward_to_newchat";
    public final static String ITEM_NAME_FORWARD_TO_NEWCHAT_INDEED = "forward_to_newchat_indeed";
    public final static String ITEM_NAME_FORWARD_PRESS = "forward_press";


    /**
     * This is the failure counterpart of ITEM_NAME_H5CLICK_AUTH_GUIDE. It shares that value plus a
     * "_fail" suffix.
     */
    public final static String ITEM_NAME_H5CLICK_AUTH_GUIDE_FAIL = "h5click_auth_guide_fail";

}
