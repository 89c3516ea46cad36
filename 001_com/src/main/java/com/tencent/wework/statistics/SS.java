/*
 * Defines the keys used to report usage statistics: int constants name a report module and String
 * constants name an item within one. Some keys sit in the top-level class and others in static
 * nested classes that each declare their own KEY. A report pairs one int with one String and a
 * count, as addCommonRecordPbByVid shows by passing module, opKey and value straight to the
 * inherited addCommonRecordByVid. MeetingVoip and GroupChatSelect wrap that call, fixing the
 * module to their own KEY and defaulting the count to 1. Apart from the public fields of
 * ReportItemWithIntegerValue, every field is a static final compile-time constant, which other
 * classes copy into their own bytecode when they are compiled.
 */
package com.tencent.wework.statistics;

import com.tencent.wework.common.utils.StatisticsUtil;

/**
 * Statistics report item keys and IDs.
 */
public class SS extends StatisticsUtil {

    /**
     * An item key is reported together with a separate int module ID chosen at the call site. The
     * string value, not the constant's name, is what reaches addCommonRecordPbByVid as opKey.
     * Renaming a constant therefore changes nothing that is reported, but editing its literal
     * changes the key every caller sends.
     */
    public static final String CONVERSATION_MULTI_BUTTON_CLICK = "forward_to_multi_chat_button"; //聊天详情页转发按钮点击
    /**
     * Differs from CONVERSATION_MULTI_FORWARD_SINGLE only in the multi/single segment of the
     * literal. Reporting both for one forward would count that forward under two keys.
     */
    public static final String CONVERSATION_MULTI_FORWARD_MULTI = "forward_to_multi_chat_indeed"; //多选转发给多个群或人
    public static final String CONVERSATION_MULTI_FORWARD_SINGLE = "forward_to_single_chat_indeed"; //多选转发给单个群或人
    /**
     * Differs from ITEM_NAME_CHAT_RECORD_SHARE_TO_WX only by that key's trailing "_1". The two
     * literals must stay distinct, or the two entry points would be reported under one key and
     * could no longer be separated.
     */
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX_FROM_MESSAGE_LIST = "share_chat_wx"; //聊天记录分享到第三方应用（消息列表）

    /**
     * Both admin keys carry an "admin_" prefix in the literal. This class does not fix which
     * module ID they go with; the caller supplies it as the first argument of the report call.
     */
    public static final String ADMIN_ALLOT_CUSTOMER_LIST = "admin_allot_customer_list";//管理员分配客户 -> 查看客户列表
    public static final String ADMIN_SHARE_CUSTOMER = "admin_share_customer";//管理员分配客户 -> 分享客户名片给员工
    /**
     * The five invite keys here (new, click, resend, answer, cancel) have no feature prefix in
     * their literals. "invite_click", for example, is also the leading part of
     * INVITE_CLICK_FROM_CORP_ROOM. They stay apart from other invite keys only through the module
     * ID they are reported with.
     */
    public static final String ITEM_GROUP_MEETING_NEW_INVITE = "new_invite"; //新会议邀请
    public static final String ITEM_GROUP_MEETING_INVITE_CLICK = "invite_click"; //会议邀请卡片点击
    public static final String ITEM_GROUP_MEETING_INVITE_RESEND = "invite_resend"; //重发会议邀请
    public static final String ITEM_GROUP_MEETING_ANSWER_INVITE = "answer_invite"; //回复会议邀请
    public static final String ITEM_GROUP_MEETING_CANCEL_INVITE = "cancel_invite"; //撤销会议邀请
    /**
     * The matching room click key, ITEM_NAME_CLICK_FORWARD_HISTORY_ROOM, is declared much further
     * down with the chat keys. The appear and click keys for person and room are therefore split
     * across two places in this class.
     */
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_PERSON = "appear_forward_history_person"; // 消息转发中历史消息联系人弹窗出现
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_ROOM = "appear_forward_history_room"; // 消息转发中历史消息群聊弹窗出现
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_PERSON = "click_forward_history_person"; // 消息转发中历史消息联系人点击人头
    /**
     * An int module ID, not an item key, so it fills the int slot of addCommonRecordPbByVid. For
     * example, addCommonRecordPbByVid(GROUP_MEETING_ID, ITEM_GROUP_MEETING_NEW_INVITE, 1) sends
     * module 79505324, key "new_invite" and value 1.
     */
    public static final int GROUP_MEETING_ID = 79505324; // 群会议相关
    public static final String DELETE_MY_CUSTOMER = "delete_my_customer";//删除我的客户
    /**
     * ADD_CUSTOMERS_HISTORY and the HISTORY_* keys below carry no ITEM_ prefix, unlike most keys
     * here. Prefix differences in constant names mean nothing to the code, which sees every one of
     * them as a plain String.
     */
    public static final String ADD_CUSTOMERS_HISTORY = "add_customers_history"; //从历史会话联系人添加成员
    public static final String HISTORY_CONTACTS_FOLDER = "history_contacts_folder"; //历史会话联系人分组
    public static final String HISTORY_CHOOSE = "history_choose"; //选择历史会话联系人
    public static final String HISTORY_CHOOSE_ALL = "history_choose_all"; //选择全部历史会话联系人
    public static final String HISTORY_CHOOSE_CONFIRM = "history_choose_confirm"; //点击确认按钮
    public static final String HISTORY_SINGLE_CONFIRM = "history_single_confirm"; //添加单个历史会话联系人

    /**
     * Module IDs in this block are plain literals and nothing relates them. Two constants can hold
     * the same number, as ID_WXVOIP and the private EmCountReportItemId_Voip do with 78502713, and
     * a report through either then reaches the same module.
     */
    public static final int ID_SYS_URL_MESSAGE = 78502486;
    /**
     * Also reachable as ID_LISHI_OPERATE_FLOW, which is defined as this constant. The private
     * EmCountReportItemId_LishiEvn repeats the literal 78502492 on its own. Editing this literal
     * moves ID_LISHI_OPERATE_FLOW along with it but leaves the private copy at the old number.
     */
    public static final int ID_HONGBAO_REPORT = 78502492;
    /**
     * ID_UPDATE is an int, while ITEM_NAME_UPDATE_SHOW, _NOW and _CANCEL further down are Strings.
     * The parameter types of addCommonRecordPbByVid (int module, String opKey) stop the compiler
     * from accepting one kind in the other's place.
     */
    public static final int ID_UPDATE = 78502481;
    public static final int ID_DATA_WX_LOGIN = 78502494;
    public static final int ID_WEWORK_FILE_FAV = 78502182;
    public static final int ID_APP_INVITE = 78502369;
    /**
     * ITEM_NAME_WAKEUP_CORPID, _VID and _GID near the end of the top-level constants share the
     * wakeup stem of this ID's name. Nothing here binds them to it, so the module must still be
     * passed explicitly.
     */
    public static final int ID_WAKEUP = 78502137;
    public static final int ID_WXVOIP = 78502713;
    /**
     * A separate module from ID_AUTH_NATIVE_GUIDE (78503141) declared further down, even though
     * both names contain AUTH and GUIDE. Choosing the wrong one files the report under the other
     * module.
     */
    public static final int ID_AUTH_GUIDE = 78502942;

    /**
     * Three public constants hold 78502730: this one, ID_MANAGECORP_CONTACTUSE_DETAILS and
     * ID_MARK_CUSTOMER. A report through any of them reaches the same ID. Editing only one literal
     * would split modules that are equal today.
     */
    public static final int ID_EXTERNALCONTACT = 78502730;

    /**
     * The pop and click keys here sit beside ID_AUTO_START (78502631), declared further down. As
     * with all keys in this class, the pairing is by the caller's choice, not by any code link.
     */
    public static final String ITEM_NAME_AUTO_START_POP = "auto_start_pop";
    public static final String ITEM_NAME_AUTO_START_CLICK = "auto_start_click";
    /**
     * Read together with ID_ADD_RECEIPTION (78502585). The _ATTACHMENT and _COUNT suffixes are the
     * only difference between the two literals.
     */
    public static final String ITEM_NAME_ADD_RECEIPT_ATTACHMENT = "add_receipt_attachment";
    public static final String ITEM_NAME_ADD_RECEIPT_COUNT = "add_receipt_count";

    public static final int ID_CONVERSATION_SEND_MULTI_KEY = 78502618;

    public static final int ID_SHARE_TO_THIRD_APP = 78502564;

    /**
     * Ends in _ID and carries no ID_ prefix, unlike most module constants. It is an int all the
     * same and belongs in the module slot.
     */
    public static final int HIGH_LIGHT_CODE_ID = 78503128;
    public static final int ID_MULTI_LANGUAGE = 78503058;

    /**
     * ID_OPEN_APP_ENTER and its two _WITH_ID variants hold three distinct numbers (78502671,
     * 80000320, 80000322). The trailing 2 in the last name tells the variants apart; it is not a
     * value.
     */
    public static final int ID_OPEN_APP_ENTER = 78502671;
    public static final int ID_OPEN_APP_ENTER_WITH_ID = 80000320;
    public static final int ID_OPEN_APP_ENTER_WITH_ID2 = 80000322;

    /**
     * An int module despite the STATEKEY spelling. It is not one of the String item keys.
     */
    public static final int CUSTOM_DETAIL_STATEKEY = 79505336; //客户详情和消息列表的点击统计

    public static final int ID_TIPS = 80000148; //出现系统提示
    public static final int ID_SET_CONV_BG = 78502546; //修改聊天背景

    public static final int ID_FILE_SCAN = 78502689; //文档查看测试

    /**
     * The report and filter constants for dynamic emoji are separate modules, 78502536 and
     * 78502541, not one module with two items.
     */
    public static final int ID_DYNAMIC_EMOJI_REPORT = 78502536;
    public static final int ID_DYNAMIC_EMOJI_FILETER_SAME = 78502541;

    public static final int ID_DATA_APP_MANAGE_FRAGMENT = 78502577;
    /**
     * One module shared by the performance, error and user-behaviour reports its comment names.
     * Those reports can be told apart only through the item key sent with them.
     */
    public static final int ID_PERFORMANCE = 78502190; // App性能、错误、用户行为

    public static final int ID_DATA_SIZE = 78502211;

    /**
     * Declared apart from the generic ITEM_NAME_CARD_MESSAGE_EXPO, _CLICK and _PUSH keys further
     * down. Because those literals are just "expo", "click" and "push", the module passed with
     * them is what keeps them from mixing with other keys of the same text.
     */
    public static final int ID_CARD_MESSAGE_REPORT = 80000175;

    /**
     * Related keys sit in two places: ITEM_NAME_P2P_MSG_PREVIEW ("ptop_filemsg_preview") near the
     * end, and ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW ("complex_ptop_filemsg_preview") with the chat
     * keys. The two literals differ by the "complex_" prefix.
     */
    public static final int ID_P2P_MSG_PREVIEW = 80000189;

    /**
     * Pairs by name with ITEM_NAME_LANGUAGES_SETTING_AUTO_CLICK and
     * ITEM_NAME_LOGIN_LANGUAGES_SETTING declared later. ID_MULTI_LANGUAGE (78503058) is a
     * different module number.
     */
    public static final int ID_LANGUAGES_SETTING = 79503255;
    /**
     * An int, while ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS further down is a String with a
     * near-identical name. The two cannot stand in for each other.
     */
    public static final int ID_MANAGECORP_CONTACTUSE_DETAILS = 78502730; // 通讯录管理详情
    public static final int ID_MARK_CUSTOMER = 78502730; // 标记客户

    /**
     * Each _SUC key in this block extends the literal of the key before it with "_suc". Examples
     * are add_share_pic → add_share_pic_suc and add_share_my_card_wechat →
     * add_share_my_card_wechat_suc. The attempt and its success are therefore two separate counts.
     */
    public static final String EXTERNAL_BLANK_ADD = "external_blank_add";//blank添加为联系人
    public static final String ADD_BCARD_SHARE_PIC = "add_share_pic";//发送职业名片 -图片分享
    public static final String ADD_BCARD_SHARE_PIC_SUC = "add_share_pic_suc";//发送职业名片 -图片分享成功

    public static final String ADD_BCARD_SHARE_CARD = "add_share_card";//发送职业名片 -名片分享
    public static final String ADD_BCARD_SHARE_CARD_SUC = "add_share_card_suc";//发送职业名片 -名片分享成功
    public static final String ADD_SHARE_MY_CARD_EDIT = "add_share_my_card_edit";//我的名片 -编辑
    public static final String ADD_SHARE_MY_CARD_SAVE = "add_share_my_card_save";//我的名片 -保存
    public static final String ADD_SHARE_MY_CARD_WECHAT = "add_share_my_card_wechat";//我的名片 -微信邀请
    public static final String ADD_SHARE_MY_CARD_WECHAT_SUC = "add_share_my_card_wechat_suc";//我的名片 -微信邀请成功
    public static final String ADD_EXTERNAL_SHARE_MY_CARD = "add_external_share_my_card";//外部联系人 -他的名片-> 转发到会话窗口

    /**
     * The keys from here to ID_LISHIMSGFLOW_LISHI_PAY_REQ_FAIL carry an ID_ prefix but are Strings
     * sharing the "lishimsgflow_" literal prefix. They go in the opKey slot, never the int module
     * slot.
     */
    public static final String ID_LISHIMSGFLOW_DETAIL_OPENTYPE = "lishimsgflow_opentype"; //非立时红包  消息被点击  立时红包 查询
    public static final String ID_LISHIMSGFLOW_SCANSUC = "lishimsgflow_scansuc"; //消息被点击  解包或者与钱包交互 页面立马被退出  查询
    public static final String ID_LISHIMSGFLOW_RECVSTATUS = "lishimsgflow_recvstatus"; //立时红包 抢到  查询
    public static final String ID_LISHIMSGFLOW_MSG_CLICK = "lishimsgflow_msgclick"; //可以进行抢红包操作  查询
    /**
     * QUERYDETAIL and DOUNWRAP each come as a _REQ/_RESP pair whose literals differ only in the
     * last word. A request counted without a matching response count shows up as the gap between
     * the two totals.
     */
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_REQ = "lishimsgflow_querydetailreq"; //红包都抢完了，进行查询流程  查询
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_RESP = "lishimsgflow_querydetailresp"; //红包都抢完了，进行查询流程  查询
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_REQ = "lishimsgflow_dounwrapreq"; //抢红包  查询
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_RESP = "lishimsgflow_dounwrapresp"; //抢红包  查询
    /**
     * The buy and pay steps each have _REQ and _RESP keys, and pay adds a _REQ_FAIL key at the end
     * of the block.
     */
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_REQ = "lishimsgflow_lishi_buy_req"; //wcpay_lishi_lucky_buy_req（请求）
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_RESP = "lishimsgflow_lishi_buy_resp"; //wcpay_lishi_lucky_buy_req（响应）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ = "lishimsgflow_lishi_pay_req"; //wcpay_lishi_lucky_pay_req（请求）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_RESP = "lishimsgflow_lishi_pay_resp"; //wcpay_lishi_lucky_pay_resp（响应）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ_FAIL = "lishimsgflow_lishi_pay_req_fail"; //wcpay_lishi_lucky_pay_req（请求失败）

    /**
     * Holds the same literal as ITEM_NAME_EXTERNALCONTACT_DELETE_ADDAGAIN. Java interns equal
     * string literals, so both constants refer to one String object, compare equal even with ==,
     * and report as one key.
     */
    public static final String EXTERNALCONTACT_DELETE_ADDAGAIN = "ExternalContact_delete_addagain"; //批量删除后点击  再次添加成员
    /**
     * Three sort orders (company, name, time) each get a key of their own. A caller reports the
     * one matching the order in use, so the three counts together give the share of each order.
     */
    public static final String CUSTOMER_RANK_COMPANY = "customer_rank_company"; //互通单位客户排行
    public static final String CUSTOMER_RANK_NAME = "customer_rank_name"; //互通人员客户排行
    public static final String CUSTOMER_RANK_TIME = "customer_rank_time"; //客户添加时间排行
    public static final String CUSTOMER_FOLDER = "customer_folder"; //客户群的选择类型

    /**
     * The three cancel keys differ only by entry point (chatlist, forward_actionsheet, more).
     * Adding a new entry point needs a new key, or its cancels would be counted under an existing
     * one.
     */
    public static final String ITEM_NAME_CANCEL_FROM_CHATLIST = "cancel_from_chatlist"; //从消息列表进入工具栏取消审批
    public static final String ITEM_NAME_CANCEL_FROM_FORWARD_ACTIONSHEET = "cancel_from_forward_actionsheet"; //从转发actionsheet取消审批
    public static final String ITEM_NAME_CANCEL_FROM_MORE = "cancel_from_more"; //从更多菜单取消审批
    /**
     * Related keys for continuous reply are spread through the class:
     * ITEM_NAME_END_CONTINUOUS_REPLY, ITEM_NAME_FIRST_TRY_CONTINUOUS_REPLY and
     * ITEM_NAME_START_CONTINUOUS_REPLY.
     */
    public static final String ITEM_NAME_CHAT_IN_CONTINUOUS_REPLY = "chat_in_continuous_reply"; //正在聊天界面收到连续消息

    /**
     * Named ITEM_CUSTOMER_SERVICE_* in code, but the literals carry no such prefix
     * ("click_customer_bar"). ID_CUSTOMER_SERVICE below holds 79503205, the same number as
     * CustomerService.KEY.
     */
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_CUSTOMER_BAR = "click_customer_bar";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_EMPLOYEE_CUSTOMER = "click_employee_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_DEPARTMENT_CUSTOMER = "click_department_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_CORP_CUSTOMER = "click_corp_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_ALL_EMPLOYEE_CUSTOMER = "click_all_employee_customer";
    public static final String ITEM_CUSTOMER_SERVICE_SORT_EMPLOYEE_CCUSTOMER = "sort_employee_ccustomer";
    /**
     * The verification and administrator bars each have a show_up_ key and a click_ key, and the
     * customer bar has both as well. Show and click for one bar are two independent counts.
     */
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_VERIFICATION_BAR = "click_verification_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SUCCED_TELL_ADMINISTRATOR = "succed_tell_administrator";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_VERIFICATION_BAR = "show_up_verification_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_ADMINISTRATOR_BAR = "show_up_administrator_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_CUSTOMER_BAR = "show_up_customer_bar";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_ADMINISTRATOR_BAR = "click_administrator_bar";

    /**
     * Shares the "invite_click_" literal prefix with ITEM_NAME_MAIL_INVITE, ITEM_NAME_SMS_INVITE,
     * ITEM_NAME_WX_INVITE and ITEM_NAME_QQ_INVITE. This one adds a source suffix instead of a
     * channel.
     */
    public static final String INVITE_CLICK_FROM_CORP_ROOM = "invite_click_from_corp_room";

    /**
     * An int module; ITEM_NAME_GLOBAL_SEARCH further down is a String item key with the literal
     * "Entrance_Conversation". Despite their matching names they fill different parameters.
     */
    public static final int ID_GLOBAL_SEARCH = 78502164; // 工作台 - 搜索 - 点击搜索信息
    public static final int ID_AUTO_START = 78502631;
    public static final int ID_CUSTOMER_SERVICE = 79503205;
    /**
     * CUSTOMER_TAG_OPERATION (79505356) and CORP_TAG_OPERATION (79505355) are adjacent numbers but
     * separate modules. Swapping one for the other files tag reports under the wrong module
     * without any compile error.
     */
    public static final int CUSTOMER_TAG_OPERATION = 79505356;

    /**
     * The constant names say COLLECTION while the literals say form ("new_form", "form_click").
     * Only the literal is sent, paired with COLLECTION_ID as declared below.
     */
    public static final String ITEM_COLLECTION_NEW_FORM = "new_form";
    public static final String ITEM_COLLECTION_NEW_OLD_FORM = "new_old_form";
    public static final String ITEM_COLLECTION_EDIT_FORM = "edit_form";
    public static final String ITEM_COLLECTION_FROM_CLICK = "form_click";
    public static final String ITEM_COLLECTION_fORM_FORWARD = "form_forward";
    public static final String ITEM_COLLECTION_FORM_RESEND = "form_resend";
    public static final int COLLECTION_ID = 79503303;

    /**
     * These group-management keys are Strings despite their ID_ prefix. The int module they sit
     * beside is ID_GROUP_MGR (78502838) at the end of the block.
     */
    public static final String ID_GROUP_MGR_ROOM_MANAGE = "room_manage";
    /**
     * The owner-manage switch reports its two states under separate keys, _on and _off, rather
     * than one key with a value. The prohibition-all switch below follows the same pattern.
     */
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_ON = "room_owner_manage_on";
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_OFF = "room_owner_manage_off";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION = "speaking_prohibition";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_ON = "speaking_prohibition_all_on";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_OFF = "speaking_prohibition_all_off";
    public static final String ID_GROUP_MGR_ADD_SPEAK_MEMBER = "add_speak_member";
    public static final String ID_GROUP_MGR_ADD_PROHIBITED_MEMBER = "add_prohibited_member";
    /**
     * Announcement keys are split across three places: the make/click/edit/clear keys here, the
     * owner/member edit and clear keys just below, and MAKE_ROOM_ANNOUNCEMENT_MEMBER and _OWNER
     * much further down.
     */
    public static final String ID_GROUP_MGR_MAKE_ROOM_ANNOUNCEMENT = "make_room_announcement";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_MEMBER = "click_room_announcement_member";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_OWNER = "click_room_announcement_owner";
    public static final String ID_GROUP_MGR_EDIT_ROOM_ANNOUNCEMENT = "edit_room_announcement";
    public static final String ID_GROUP_MGR_CLEAR_ROOM_ANNOUNCEMENT = "clear_room_announcement";
    public static final String ID_GROUP_MGR_TRANSFER_ROOM_OWENER = "transfer_room_owener";
    /**
     * The module paired with the ID_GROUP_MGR_* strings above. It is the only int among them.
     */
    public static final int ID_GROUP_MGR = 78502838;
    public static final int CORP_TAG_OPERATION = 79505355;
    /**
     * Edit and clear each come in _owner and _member variants. That gives four keys, so a caller
     * must pick the one matching the user's role.
     */
    public static final String CLEAR_ROOM_ANNOUNCEMENT_OWNER = "clear_room_announcement_owner";
    public static final String EDIT_ROOM_ANNOUNCEMENT_OWNER = "edit_room_announcement_owner";
    public static final String CLEAR_ROOM_ANNOUNCEMENT_MEMBER = "clear_room_announcement_member";
    public static final String EDIT_ROOM_ANNOUNCEMENT_MEMBER = "edit_room_announcement_member";

    private static final int EmCountReportItemId_ShareDoc = 78502714; //客户端发现共享文档按键点击统计
    private static final int EmCountReportItemId_Voip = 78502713; //语音通话统计
    private static final int EmCountReportItemId_LishiEvn = 78502492; //立时红包和原有红包流程

    /**
     * Defined by reference rather than by literal, so it always equals ID_HONGBAO_REPORT,
     * 78502492. It is still a compile-time constant, so classes using either name copy the number
     * into their own bytecode; after ID_HONGBAO_REPORT changes, those classes must be recompiled
     * to pick up the new value.
     */
    public static final int ID_LISHI_OPERATE_FLOW = ID_HONGBAO_REPORT;
    /**
     * Paired by name with the ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_* keys further down, whose
     * literals all start with "rename_".
     */
    public static final int ID_MODIFY_VIRTUAL_CORP_INFO = 78502732;

    public static final String ID_WORKCARD_REALNAME_NAME_SHOW = "realname_name_show";//用户 姓名 界面展示
    public static final String ID_WORKCARD_REALNAME_NAME_CHANGE_REAL = "realname_name_change_real"; // 用户姓名 - 修改为真实 姓名
    /**
     * The one int among these realname String keys. It is a module ID, while every neighbour is an
     * item key.
     */
    public static final int ID_WORKCARD_VERIFIED = 78502798; // 职业名片----认证
    public static final String ID_WORKCARD_REALNAME_IDCARD_LEGALIZE_CLICK = "realname_idcard_legalize_click"; //用户->认证
    public static final String ID_WORKCARD_REALNAME_IDCARD_SHOW = "realname_idcard_show"; // 身份证照认证 - 身份证照认证 - 界面展示
    public static final String ID_WORKCARD_REALNAME_NAME_REALNAME_CLICK = "realname_name_realname_click"; // 实名认证 - 用户姓名实名认证入口 - 点击
    public static final String ID_WORKCARD_REALNAME_IDCARD_RETAKE_CLICK = "realname_idcard_retake_click"; // 身份证照认证 - 重新拍摄 - 点击
    public static final String ID_WORKCARD_REALNAME_IDCARD_UPLOAD = "realname_idcard_upload"; // 身份证照认证 - 身份证图片上传 - 上传成功后

    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_REVOKE_CLICK = "realname_idcard_wait_revoke_click"; // 身份证照认证 - 撤销认证 - 点击

    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_SHOW = "realname_idcard_wait_show"; // 身份证照认证 - 认证中页面展示
    public static final String ID_WORKCARD_REALNAME_NAME_SHOW_UNREAL = "realname_name_show_unreal"; // 用户姓名 - 未实名界面展示
    public static final String ID_WORKCARD_REALNAME_REALNAME_SHOW = "realname_realname_show"; // 实名认证数量统计 - 真实姓名界面展示数量统计
    public static final String ID_WORKCARD_REALNAME_REALNAME_CHANGE_REAL = "realname_realname_change_real"; // 修改姓名 - 真实姓名界面更改真实姓名-点击

    /**
     * The four display states real, unreal, wait and wait_revoke each have their own key. Showing
     * one state reports exactly one of them, and the four totals add up to the number of displays.
     */
    public static final String ID_WORKCARD_REALNAME_IDCARD_REAL = "realname_idcard_real"; //身份证认证信息展示真实
    public static final String ID_WORKCARD_REALNAME_IDCARD_UNREAL = "realname_idcard_unreal"; //身份证认证信息展示不真实
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT =  "realname_idcard_wait"; //身份证认证信息展示观察期
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_REVOKE = "realname_idcard_wait_revoke"; //身份证认证信息展示撤销认证

    /**
     * Generic literals with no feature prefix. They only mean something in combination with the
     * module they are reported under.
     */
    public static final String ITEM_NAME_CARD_MESSAGE_EXPO = "expo";
    public static final String ITEM_NAME_CARD_MESSAGE_CLICK = "click";
    public static final String ITEM_NAME_CARD_MESSAGE_PUSH = "push";

    /**
     * Every attachment literal starts with "attachment_". The plus button, however, uses
     * "attachment_bar" rather than a name matching the constant's PLUS, so searches must use the
     * literal.
     */
    public static final String ITEM_NAME_ATTACHMENT_PIC = "attachment_pic";//发送图片消息ID
    public static final String ITEM_NAME_ATTACHMENT_CAMERA = "attachment_camera";//发送拍摄消息ID
    public static final String ITEM_NAME_ATTACHMENT_LOCATION = "attachment_location";//发送位置消息
    public static final String ITEM_NAME_ATTACHMENT_REMIND = "attachment_remind_message";//发送稍后联系消息
    public static final String ITEM_NAME_ATTACHMENT_FILE = "attachment_file";//发送文件消息
    public static final String ITEM_NAME_ATTACHMENT_LUCKY = "attachment_lucky_message";//发送立时红包消息
    public static final String ITEM_NAME_ATTACHMENT_COLLECT = "attachment_collect";//发送收藏
    public static final String ITEM_NAME_ATTACHMENT_REPLY = "attachment_reply_message";//发送留言
    public static final String ITEM_NAME_ATTACHMENT_PLUS = "attachment_bar";//点击添加按钮
    /**
     * Relates to ITEM_NAME_OPEN_IN_OFF_WORK, ITEM_NAME_OPEN_SETTING_OFF_WORK and
     * ITEM_NAME_IN_OFF_WORK further down, which share the off_work stem.
     */
    public static final String ITEM_NAME_CLICE_OFF_WORK = "off_work";//点击下班在通讯录页面
    /**
     * Sits beside ITEM_NAME_CLICK_VOICE_BTN ("voice_button") and ITEM_NAME_CLICK_TEXT_BTN
     * ("text_button") in the chat block further down. The three button keys are split between two
     * places.
     */
    public static final String ITEM_NAME_CLICK_EMOTIN_BTN = "emotion_button"; //点击聊天页面的表情按钮
    public static final String ITEM_NAME_CHAT_RECORD_FORWARD_CLICK = "chat_record_forward_click"; //点击聊天记录转发按钮
    public static final String ITEM_NAME_CHAT_RECORD_FORWARD_WECHAT_CLICK = "chat_record_forward_wechat_click"; //点击聊天记录发送微信
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX = "share_chat_wx_1"; //聊天记录分享到第三方应用

    /**
     * Each _USE key has a _SIZE twin for the same scope (three_m, plain, msglist, filelist), which
     * gives four pairs. The value parameter of addCommonRecordPbByVid is a long, so a size passed
     * there may exceed the 2147483647 limit of an int.
     */
    public static final String ITEM_NAME_CLEAN_THREE_M_USE = "clean_three_m_use";//清理3M以上聊天记录
    public static final String ITEM_NAME_CLEAN_THREE_M_SIZE = "clean_three_m_size";
    public static final String ITEM_NAME_CLEAN_USE = "clean_use";//清理
    public static final String ITEM_NAME_CLEAN_SIZE = "clean_size";//清理聊天记录大小
    public static final String ITEM_NAME_CLEAN_MSGLIST_USE = "clean_msglist_use";
    public static final String ITEM_NAME_CLEAN_MSGLIST_SIZE = "clean_msglist_size";
    public static final String ITEM_NAME_CLEAN_FILELIST_USE = "clean_filelist_use";
    public static final String ITEM_NAME_CLEAN_FILELIST_SIZE = "clean_filelist_size";


    /**
     * One key per bottom tab (message, contacts, plus, personal). Each literal ends in "_tab", so
     * all tab keys can be matched by that suffix.
     */
    public static final String ITEM_NAME_ACCESS_MESSAGE = "access_message_tab";//进入消息页面
    public static final String ITEM_NAME_ACCESS_CONTACTS = "access_contacts_tab";//点击通讯录
    public static final String ITEM_NAME_ACCESS_PLUS = "access_plus_tab";//点击更多
    public static final String ITEM_NAME_ACCESS_PERSONAL = "access_personal_tab";//点击我的

    /**
     * Shares its literal prefix with ITEM_NAME_MSG_CLICK. The two differ only in the last segment,
     * app_click versus msg_click.
     */
    public static final String ITEM_NAME_APP_CLICK = "rtx_wework_app_click";//点击应用列表内的应用

    public static final String ITEM_NAME_ACTIVE_INPUT_BOX = "activating_input_box";//激活输入框
    /**
     * The literal is just "appcenter". ITEM_NAME_HOMEAPP_ENTER_FROM_APPCENTER and
     * ITEM_NAME_MSGAPP_ENTER_FROM_APPCENTER further down reuse the same word as a suffix.
     */
    public static final String ITEM_NAME_APP_ENTER = "appcenter";//进入应用中心

    /**
     * Paired by name with the ITEM_NAME_NATIVE_AUTH_GUIDE_* keys further down, whose literals
     * start with "Android_". This is a different module from ID_AUTH_GUIDE.
     */
    public static final int ID_AUTH_NATIVE_GUIDE = 78503141;
    public static final int ID_RED_ENVELOPE = 80000164;
    /**
     * Declared beside the clean keys' module space. The ITEM_NAME_CLEAN_* keys above are the item
     * keys whose names match it.
     */
    public static final int ID_CLEAN_STORAGE = 78502607;

    public static final int ID_ADD_RECEIPTION = 78502585;
    public static final int ID_CONVERSATION_LOCATION = 78502982;//会话内位置分享
    /**
     * Same number as ID_CONVERSATION_SEND_MULTI_KEY, 78502618. Both names reach the same module.
     */
    public static final int ID_CONVERSATION = 78502618;

    /**
     * Pairs by name with the ITEM_NAME_CORP_MAIL_VERIFY_* and ITEM_NAME_CORP_MAIL_MOBILETOMAIL
     * keys, whose literals start with "findCorp_".
     */
    public static final int ID_CORP_MAIL_VERIFY = 78502641; //通讯录管理员企业邮箱认证

    /**
     * Agree and refuse are reported from two places, the profile and the card. That makes four
     * keys, so the two places are counted separately.
     */
    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_AGREE = "checkApplication_profile_agree";          //工作台 - 请同意 -入群申请 - 同意
    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_REFUSE = "checkApplication_profile_refuse";        //工作台 - 请同意 -入群申请 - 拒绝
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_AGREE = "checkApplication_card_agree";               //消息 - 请同意 -入群申请 - 同意
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_REFUSE = "checkApplication_card_refuse";             //消息 - 请同意 -入群申请 - 拒绝

    /**
     * Click and save keys come in pairs here and for the delete, edit and move variants further
     * down ("contact_deletParty_", "contact_editParty_", "contact_moveMember_"). A click without a
     * later save is an abandoned edit.
     */
    public static final String ITEM_NAME_ADD_PARTY_CLICK = "contact_addParty_click";
    public static final String ITEM_NAME_ADD_PARTY_SAVE = "contact_addParty_save";

    /**
     * Relates to ITEM_NAME_DEL_KEYMAN, ITEM_NAME_VIEW_KEYMAN_LIST and the keyman tip keys
     * elsewhere in the class, which share the keyman stem.
     */
    public static final String ITEM_NAME_ADD_KEYMAN = "add_keyman";       //设置关键人

    /**
     * The nine background keys form a grid: scope group, single or all, crossed with source sys,
     * cam or local (3 × 3 = 9). Adding a source needs three new keys, one per scope.
     */
    public static final String ITEM_NAME_BGPIC_GROUP_SYS = "bgpic_group_sys";
    public static final String ITEM_NAME_BGPIC_SINGLE_SYS = "bgpic_single_sys";
    public static final String ITEM_NAME_BGPIC_ALL_SYS = "bgpic_all_sys";
    public static final String ITEM_NAME_BGPIC_GROUP_CAM = "bgpic_group_cam";
    public static final String ITEM_NAME_BGPIC_SINGLE_CAM = "bgpic_single_cam";
    public static final String ITEM_NAME_BGPIC_ALL_CAM = "bgpic_all_cam";
    public static final String ITEM_NAME_BGPIC_GROUP_LOCAL = "bgpic_group_local";
    public static final String ITEM_NAME_BGPIC_SINGLE_LOCAL = "bgpic_single_local";
    public static final String ITEM_NAME_BGPIC_ALL_LOCAL = "bgpic_all_local";

    /**
     * Related to ITEM_NAME_CODE_MSG_MOBILE_VIEW further down. All three literals start with
     * "code_".
     */
    public static final String ITEM_NAME_CODE_FILE_OPEN = "code_file_open";
    public static final String ITEM_NAME_CODE_FILE_CHANGE = "code_file_change";

    /**
     * The int constants MONKEY_DATA_CORP_LOGIN_SUCC and _FAIL near the end of the class cover the
     * same outcomes under a different numbering. Both kinds can be sent for one login, each in its
     * own report.
     */
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_FAIL = "enterprise_login_fail";
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_SUCC = "enterprise_login_success";

    // 表情
    public static final String ITEM_NAME_EMOJI_MAKE_EMOJI = "makeup_emoticon";
    /**
     * pic_to_emoticon and collect_emoticon count two ways of adding an emoji. makeup_emoticon
     * above counts making one, so together they separate made, converted and collected emoji.
     */
    public static final String ITEM_NAME_EMOJI_ADD_VIA_PIC = "pic_to_emoticon";
    public static final String ITEM_NAME_EMOJI_ADD_VIA_EMO = "collect_emoticon";

    /**
     * Three aggregate keys: average, increment and cumulant. If a caller passes the aggregate in
     * the value argument, it arrives as a long.
     */
    public static final String ITEM_NAME_EMOJI_AVERAGE_EMOJI_MAKE = "average_emoticon";
    public static final String ITEM_NAME_EMOJI_INCREMENT_EMOJI_MAKE = "increment_emoticon";
    public static final String ITEM_NAME_EMOJI_ALL_EMOJI_MAKE = "cumulant_emoticon";

    /**
     * Send counts split by emoji kind: recommend, selfmade and gif. Each literal starts with
     * "sendamount_".
     */
    public static final String ITEM_NAME_EMOJI_SEND_PRESET = "sendamount_recommend_emoticon";
    public static final String ITEM_NAME_EMOJI_SEND_SELF = "sendamount_selfmade_emoticon";
    public static final String ITEM_NAME_EMOJI_SEND_SELF_GIF = "sendamount_gif_emoticon";

    /**
     * 主动添加-手机号搜索页面点击搜索
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_MOBILE = "ExternalContact_add_search_mobile";
    /**
     * 主动添加-邮箱搜索页面点击搜索
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_EMAIL = "ExternalContact_add_search_email";
    /**
     * 主动添加-群成员列表页面点击搜索
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_GROUPMEMBERLIST = "ExternalContact_add_search_groupMemberList";
    /**
     * 主动添加-名片搜索页面点击搜索
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SEARCH_PROFIELCARD = "ExternalContact_add_search_profielCard";
    /**
     * 主动添加-“扫一扫”页面扫码/从相册选择
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_SCAN = "ExternalContact_add_scan";
    /**
     * 主动添加-新增页面邮箱添加 点击“确定”
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_EMAIL = "ExternalContact_add_email";
    /**
     * 主动添加-新增页面“手机号添加”入口点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_MOBILE = "ExternalContact_add_mobile";
    /**
     * 主动添加-新增页面“从微信通讯录添加”入口点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_WEXIN = "ExternalContact_add_wexin";
    /**
     * 被动添加-手机号添加通知消息点击绑定手机号
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER_ISALLOW_TRUE = "ExternalContact_add_enter_isallow_true";
    /**
     * 被动添加-手机号添加通知消息点击转发消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER_ISALLOW = "ExternalContact_add_enter_isallow";
    /**
     * 被动添加-二维码添加通知消息点击发消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_ME = "ExternalContact_QRCode_me";
    /**
     * Uses the same words as ITEM_NAME_EXTERNALCONTACT_QRCODE_ME in the other order and with a
     * capital M. The two literals are different strings and are reported as different keys.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ME_QRCODE = "ExternalContact_Me_QRCode";
    /**
     * 被动添加-二维码添加发消息提示点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_QRCODE_ADDEXTERNALCONTACT = "ExternalContact_QRCode_addExternalContact";
    /**
     * 邀请成员-手机号邀请成功
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_MOBILE = "ExternalContact_invite_mobile";
    /**
     * 邀请成员-邮箱邀请成功
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_EMAIL = "ExternalContact_invite_email";
    /**
     * 邀请成员-微信邀请成功
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_WX = "ExternalContact_invite_wx";
    /**
     * 邀请成员-高级功能邀请成功
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_INVITE_MQ = "ExternalContact_invite_mq";
    /**
     * 添加好友-点击右上角按钮
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_ENTER = "ExternalContact_add_enter";
    /**
     * Declared beside ITEM_NAME_EXTERNALCONTACT_ADD_ENTER. The two literals differ only in their
     * last segment, enter versus new.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_NEW = "ExternalContact_add_new";
    /**
     * 收到申请加好友通知消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_ENTER = "ExternalContact_new_enter";
    /**
     * 同意申请加好友弹窗点击同意增加好友
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_PROFILE_ADD = "ExternalContact_new_profile_add";
    /**
     * 同意申请加好友弹窗点击同意增加好友列表
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_NEW_LIST_ADD = "ExternalContact_new_list_add";
    /**
     * 收到添加失败通知消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL = "ExternalContact_add_fail";
    /**
     * 添加失败弹窗头像点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NOCARD = "ExternalContact_add_fail_noCard";
    /**
     * 未实名认证的对方联系人, 不允许查看资料, 弹窗点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_NOTINDENTITYVERIFY = "ExternalContact_profile_notIndentityVerify";
    /**
     * 未更改过真实姓名的对方联系人, 不允许查看资料, 弹窗点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_NOTNAMEVERIFY = "ExternalContact_profile_notNameVerify";
    /**
     * Sits among the profile keys whose Javadocs describe blocked profile views. Its literal
     * follows the "ExternalContact_profile_" pattern of the two keys above.
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PROFILE_QYDATA = "ExternalContact_profile_qyData";
    /**
     * 微信身份校验失败, 弹窗名片点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NOWX = "ExternalContact_add_fail_noWX";
    /**
     * 手机号所属人身份与微信匹配失败， 弹窗名片点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_CARDNOTMATCH = "ExternalContact_add_fail_cardNotMatch";
    /**
     * 名片与微信名不匹配, 弹窗名片点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NAMENOTMATCH = "ExternalContact_add_fail_nameNotMatch";
    /**
     * 当前客户不需要名片实名认证, 弹窗名片点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_NAMEVERIFY = "ExternalContact_add_fail_nameVerify";
    /**
     * 未知原因导致添加失败
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_FAIL_UNKNOWN = "ExternalContact_add_fail_unknown";
    /**
     * 被动添加-主动添加好友列表-信息来自好友会话
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_PROFILE = "ExternalContact_add_profile";
    /**
     * 被动添加-主动添加好友列表-信息来自对方资料页
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_HISTORY = "ExternalContact_add_history";
    /**
     * 删除成员
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE = "ExternalContact_delete";
    /**
     * 重新添加收到的通知消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE_ADDAGAIN = "ExternalContact_delete_addagain";
    /**
     * 被删除方发送消息，收到的通知消息
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_DELETE_SENMSG_FAIL = "ExternalContact_delete_senMsg_fail";
    /**
     * 添加好友通知消息备注点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ADD_REMARK = "ExternalContact_addRemark";
    /**
     * 联系人页面“我的企业”入口点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_ENTER = "ExternalContact_enter";
    /**
     * 消息页点击“邀请成员加入企业”小窗口进入
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER = "ExternalContact_mobile_enter";
    /**
     * 消息页点击“邀请成员加入企业”小窗口的“绑定手机号”按钮,进入邀请页面
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_BIND = "ExternalContact_mobile_enter_bind";
    /**
     * 消息页点击“邀请成员加入企业”小窗口的取消按钮
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_UPLOAD_CANCEL = "ExternalContact_mobile_enter_upload_cancel";
    /**
     * 通知上传手机号页面的继续绑定按钮
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MOBILE_ENTER_UPLOAD_CONFIRM = "ExternalContact_mobile_enter_upload_confirm";
    /**
     * 联系人页面“同事”的推荐名片点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_COLLEAGUE_REAL_RECOMMEND = "ExternalContact_colleague_real_recommend";
    /**
     * 登录页未找到企业
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_SEARCHCORP_NOTFIND = "Login_searchCorp_notFind";
    /**
     * 登录页未找到企业时点击创建
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_SEARCHCORP_NOTFIND_CREAT = "Login_searchCorp_notFind_Creat";
    /**
     * 登录页未找到企业时点击重新查找
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_SEARCHCORP_NOTFIND_RESEARCH = "Login_searchCorp_notFind_research";
    /**
     * 登录页“扫码查找成功”，弹窗“确定”进入授权页
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_FIND_REAL_EXIT = "login_find_real_exit";
    /**
     * 登录页输入企业ID后，弹窗点击“继续登录”进入授权页
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_LOGIN_FIND_VIRTUAL_EXIT = "login_find_virtual_exit";
    /**
     * 客户点击更改“企业微信我”上的“客户隐私”开关
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CHANGEPROFILE_PRIVACY = "ExternalContact_changeProfile_privacy";
    /**
     * 更改为“客户隐私”开关打开状态，员工搜索时“查看名片”，名片上的“邀请成员加入”按钮是否 可以展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_ISFOUND = "ExternalContact_privacy_isfound";
    /**
     * 更改为“客户隐私”开关打开状态，员工搜索时“查看名片”，名片上的“邀请成员加入”按钮是否 可以展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_ISNOTFOUND = "ExternalContact_privacy_isNotFound";
    /**
     * 被拒绝用户申请入群时弹窗中该客户的邮箱展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_EMAIL_SEEN = "ExternalContact_privacy_email_seen";
    /**
     * 被拒绝用户申请入群时弹窗中该客户的手机号展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_MOBILE_SEEN = "ExternalContact_privacy_mobile_seen";
    /**
     * 被拒绝用户申请入群时弹窗中该客户的电话号码展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_TEL_SEEN = "ExternalContact_privacy_tel_seen";
    /**
     * 被拒绝用户申请入群时弹窗中该客户的职位展示
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_PRIVACY_POSITION_SEEN = "ExternalContact_privacy_position_seen";
    /**
     * “我”列表点击“H5个人名片”
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYPROFILE_H5 = "ExternalContact_myprofile_H5";
    /**
     * “我”页面点击推荐名片进入详细资料
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYPROFILE_RECOMMEND_TOWXCONTACT = "ExternalContact_myprofile_recommend_toWXContact";
    /**
     * “客户”页面点击会话/好友/群聊/群成员/转发/选择联系人 选项卡时的 “我”页面
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_HAVEMSG = "ExternalContact_myColleague_haveMsg";
    /**
     * “客户”页面点击会话/好友/群聊/群成员/转发/选择联系人 选项卡时的 “我”页面名片点击进行跳转
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_SENDMSG = "ExternalContact_myColleague_sendMsg";
    /**
     * “同事”页面点击名片“进入企业”按钮
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_ENTER = "ExternalContact_myColleague_enter";
    /**
     * “同事”页面点击名片“发消息”按钮
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_MYCOLLEAGUE_SEND = "ExternalContact_myColleague_send";
    // 私有化联系人
    /**
     * 联系人导入-手机通讯录一键导入
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ADDMEMBER_FROMMOBILE_CLICK = "contact_addMember_fromMobile_click";
    /**
     * 联系人导入-一键导入手机通讯录并邀请成功
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ADDMEMBER_INVITE_TRUE = "contact_addMember_invite_true";
    /**
     * 联系人导入-上传通讯录时取消
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ENTER_UPLOAD_CANCEL = "ExternalContact_contact_enter_upload_cancel";
    /**
     * 联系人导入-上传通讯录时确认
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ENTER_UPLOAD_CONFIRM = "ExternalContact_contact_enter_upload_confirm";
    /**
     * 联系人导入-一键导入微信通讯录
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ADDMEMBER_FROMWX_CLICK = "contact_addMember_fromWX_click";
    /**
     * 联系人导入-一键导入通讯录并邀请时取消
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ADDMEMBER_INVITE_CANCEL = "contact_addMember_invite_cancel";
    /**
     * 移动端新增和通讯录页推荐联系人的点击
     */
    public static final String ITEM_NAME_CONTACT_NOJOIN_CLICK = "contact_noJoin_click";
    /**
     * 移动端新增和通讯录页推荐联系人的邀请点击
     */
    public static final String ITEM_NAME_CONTACT_NOJOIN_INVITE = "contact_noJoin_invite";
    /**
     * 移动端联系人资料页邀请点击
     */
    public static final String ITEM_NAME_CONTACT_NOJOIN_PROFILE_INVITE = "contact_noJoin_profile_invite";
    /**
     * 移动端新增和通讯录页搜索时，推荐列表的推荐联系人的点击
     */
    public static final String ITEM_NAME_CONTACT_SEARCH = "contact_search";
    /**
     * 移动端新增和通讯录页搜索时，推荐列表的推荐联系人更多的点击
     */
    public static final String ITEM_NAME_CONTACT_SEARCH_MORE = "contact_search_more";
    /**
     * 移动端PC同步邀请页的点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_MANAGE_ADDMEMBER_CLICK = "contact_manage_addMember_click";
    /**
     * 联系人页面添加成员点击
     */
    public static final String ITEM_NAME_EXTERNALCONTACT_CONTACT_ADDMEMBER_CLICK = "contact_addMember_click";
    /**
     * 批量邀请时邀请点击
     */
    public static final String ITEM_NAME_CONTACT_BATCHINVITE_ADDMEMBER = "contact_batchInvite_addMember";
    /**
     * 批量邀请时未加入头像点击
     */
    public static final String ITEM_NAME_CONTACT_BATCHINVITE_NOTJOIN = "contact_batchInvite_notJoin";
    /**
     * 批量邀请时邀请点击-来自PC同步页进入
     */
    public static final String ITEM_NAME_CONTACT_BATCHINVITE_ADDMEMBER_MANAGE = "contact_batchInvite_addMember_manage";
    /**
     * 批量邀请时未加入头像点击-来自PC同步页进入
     */
    public static final String ITEM_NAME_CONTACT_BATCHINVITE_NOTJOIN_MANAGE = "contact_batchInvite_notJoin_manage";
    /**
     * 单个邀请时邀请点击
     */
    public static final String ITEM_NAME_CONTACT_SINGLEINVITE_PROFILE = "contact_singleInvite_profile";
    /**
     * 单个邀请栏邀请点击
     */
    public static final String ITEM_NAME_CONTACT_SINGLEINVITE_ADDSINGLE = "contact_singleInvite_addSingle";
    /**
     * 单个邀请时邀请点击-来自PC同步页进入
     */
    public static final String ITEM_NAME_CONTACT_SINGLEINVITE_PROFILE_MANAGE = "contact_singleInvite_profile_manage";
    /**
     * 单个邀请栏邀请点击-来自PC同步页进入
     */
    public static final String ITEM_NAME_CONTACT_SINGLEINVITE_ADDSINGLE_MANAGE = "contact_singleInvite_addSingle_manage";

    // PC端联系人
    /**
     * PC端跳转通知开关-管理的通知的展示
     */
    public static final String ITEM_NAME_CORPNOTIFY_MANAGE_OPEN = "corpNotify_manage_open";
    /**
     * PC端跳转通知开关-通讯录的通知的展示
     */
    public static final String ITEM_NAME_CORPNOTIFY_CONTACT_OPEN = "corpNotify_contact_open";
    /**
     * PC端跳转通知开关-管理的通知的关闭
     */
    public static final String ITEM_NAME_CORPNOTIFY_MANAGE_CLOSE = "corpNotify_manage_close";
    /**
     * PC端跳转通知开关-通讯录的通知的关闭
     */
    public static final String ITEM_NAME_CORPNOTIFY_CONTACT_CLOSE = "corpNotify_contact_close";

    // 邀请通讯录联系人
    /**
     * 联系人页面下拉时邀请通知的展示
     */
    public static final String ITEM_NAME_CONTACT_INVITELIST = "contact_invitelist";
    /**
     * 联系人页面下拉时邀请通知弹窗的展示
     */
    public static final String ITEM_NAME_CONTACT_INVITELIST_ALERT = "contact_invitelist_alert";
    /**
     * 联系人页面下拉时邀请通知弹窗邀请全部点击
     */
    public static final String ITEM_NAME_CONTACT_INVITELIST_INVITE_CLICK = "contact_invitelist_invite_click";
    /**
     * 联系人页面下拉时邀请通知全部忽略点击
     */
    public static final String ITEM_NAME_CONTACT_INVITELIST_ALL = "contact_invitelist_all";
    /**
     * 联系人页面下拉时邀请通知弹窗点击展开弹出弹窗后的通知标题点击
     */
    public static final String ITEM_NAME_CONTACT_ALERT_INVITE_CLICK = "contact_alert_invite_click";

    // 删除部门
    /**
     * 批量向部门邀请时删除部门点击
     */
    public static final String ITEM_NAME_DELETE_PARTY_CLICK = "contact_deletParty_click";
    /**
     * 批量向部门邀请时删除部门弹窗确认点击
     */
    public static final String ITEM_NAME_DELETE_PARTY_SAVE = "contact_deletParty_save";

    // 编辑部门
    /**
     * 联系人选择新的部门时编辑点击
     */
    public static final String ITEM_NAME_EDIT_PARTY_CLICK = "contact_editParty_click";
    /**
     * 联系人选择新的部门时编辑弹窗保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PARTY_SAVE = "contact_editParty_save";

    // 资料页修改
    /**
     * 自己的资料页编辑点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_CLICK = "contact_editProfile_click";
    /**
     * 自己的资料页编辑性别弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_GENDER = "contact_editProfile_gender";
    /**
     * 自己的资料页编辑ID弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_ID = "contact_editProfile_id";
    /**
     * 自己的资料页编辑邮箱弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_MAIL = "contact_editProfile_mail";
    /**
     * 自己的资料页编辑姓名弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_NAME = "contact_editProfile_name";
    /**
     * 自己的资料页编辑所在部门弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_PARTY = "contact_editProfile_party";
    /**
     * 自己的资料页编辑电话弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_PHONE = "contact_editProfile_phone";
    /**
     * 自己的资料页编辑保存时点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_SAVE = "contact_editProfile_save";
    /**
     * 自己的资料页编辑外线弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_TEL = "contact_editProfile_tel";
    /**
     * 自己的资料页编辑职位弹窗的保存按钮点击
     */
    public static final String ITEM_NAME_EDIT_PROFILE_TITLE = "contact_editProfile_title";

    // 找回企业邮件验证
    /**
     * 找回企业时邮件验证页面返回
     */
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_BACK = "findCorp_mailVerify_back";
    /**
     * 找回企业时从手机号验证切换到邮件验证
     */
    public static final String ITEM_NAME_CORP_MAIL_MOBILETOMAIL = "findCorp_mobileToMail";
    /**
     * 找回企业时邮件验证成功
     */
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_SUCC = "findCorp_mailVerify_succ";
    /**
     * 找回企业时邮件验证页面的发送验证码按钮点击
     */
    public static final String ITEM_NAME_CORP_MAIL_VERIFY_GETCODE = "findCorp_mailVerify_getcode";

    // 新增单聊
    public static final String ITEM_NAME_CONTACT_ADDSINGLE_CLICK = "contact_addSingle_click";
    /**
     * Click, succ and fullEdit trace one path for adding a single contact. Comparing click with
     * succ shows how many started adds were completed.
     */
    public static final String ITEM_NAME_CONTACT_ADDSINGLE_SUCC = "contact_addSingle_succ";
    public static final String ITEM_NAME_CONTACT_ADDSINGLE_FULLEDIT = "contact_addSingle_fullEdit";

    // 聊天
    public static final String ITEM_NAME_CLICK_VOICE_BTN = "voice_button";
    public static final String ITEM_NAME_CLICK_TEXT_BTN = "text_button";
    public static final String ITEM_NAME_CLICK_SHORT_BREAK = "short_break";
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_ROOM = "click_forward_history_room";
    /**
     * Small and big variants of the same invite click. ITEM_NAME_SHOW_ITILHB_DETAIL_SMALL and _BIG
     * further down use the same size split.
     */
    public static final String ITEM_NAME_CLICK_ITILHB_INVITE_SMALL = "click_itilhb_invite_small";
    public static final String ITEM_NAME_CLICK_ITILHB_INVITE_BIG = "click_itilhb_invite_big";
    /**
     * The literal is "close_tips", the counterpart of ITEM_NAME_OPEN_NEW_MSG_NOTICE ("open_tips")
     * further down. The open and close states are separate keys.
     */
    public static final String ITEM_NAME_CLOSE_NEW_MSG_NOTICE = "close_tips";
    /**
     * CLOSE_KEY_MAN_TIPS and CLOSE_ONLY_KEYMAN_TIPS are two separate tips.
     * ITEM_NAME_OPEN_ONLY_KEYMAN_TIPS further down is the opening counterpart of the second one
     * only.
     */
    public static final String ITEM_NAME_CLOSE_KEY_MAN_TIPS = "close_keyman_tips";
    public static final String ITEM_NAME_CLOSE_ONLY_KEYMAN_TIPS = "close_only_keyman_tips";
    public static final String ITEM_NAME_DEL_KEYMAN = "del_keyman";
    /**
     * Counterpart by stem of ITEM_NAME_KEYMAN_MUSIC further down. Both literals contain "music".
     */
    public static final String ITEM_NAME_CLOSE_MUSIC = "close_music";
    public static final String ITEM_NAME_END_CONTINUOUS_REPLY = "end_continuous_reply";

    // 会话设置
    public static final String ITEM_NAME_CONV_ADD_MEMBER_SETTING = "add_member_setting";
    /**
     * Adding a member is reported from two places, setting and memberlist, with
     * ITEM_NAME_CONV_REMOVE_MEMBER for the reverse action.
     */
    public static final String ITEM_NAME_CONV_ADD_MEMBER_LIST = "add_member_memberlist";
    public static final String ITEM_NAME_CONV_CHECK_MEMBERLIST = "check_memberlist";
    public static final String ITEM_NAME_CONV_REMOVE_MEMBER = "remove_member";
    public static final String ITEM_NAME_CONV_ENTER_PROFILE = "enter_profile_conversation";
    public static final String ITEM_NAME_CONV_CUE_PROTRAIT = "cue_portrait";
    public static final String ITEM_NAME_CONV_NONDISTURB = "nondisturb_conversation";
    /**
     * Pin and exit are conversation-setting actions like the others in this block. Every literal
     * here ends in "_conversation" or names the member list.
     */
    public static final String ITEM_NAME_CONV_SET_TOP = "top_conversation";
    public static final String ITEM_NAME_CONV_EXIT = "exit_conversation";

    /**
     * The three right-mouse keys below (copy, delete, collect) pair with
     * ITEM_NAME_MORE_RIGHT_MOUSE, ITEM_NAME_REMIND_RIGHT_MOUSE and ITEM_NAME_RIGHT_MOUSE_BUTTON
     * further down.
     */
    public static final String ITEM_NAME_ENTER_CONVERSATION = "enter_conversation";
    public static final String ITEM_NAME_ENTER_CONV_SETTING = "enter_conversation_setting";
    public static final String ITEM_NAME_ENTER_ENTERPRISE = "enter_enterprise";
    public static final String ITEM_NAME_COPY_RIGHT_MOUSE = "copy_right_mouse";
    public static final String ITEM_NAME_DELETE_RIGHT_MOUSE = "delete_right_mouse";
    public static final String ITEM_NAME_COLLECT_RIGHT_MOUSE = "collect_right_mouse";

    // 双击消息
    public static final String ITEM_NAME_DOUBLE_CLICK_MESSAGE_TAP_BUBBLE = "double_click_message_tap_bubble";
    public static final String ITEM_NAME_DOUBLE_CLICK_MESSAGE_TAP_NO_BUBBLE = "double_click_message_tap_no_bubble";

    //    最近添加的通讯录补全
    public static final String ITEM_NAME_COMPLEMENT_PHONE_SUCCESS = "complement_phone_success";
    /**
     * Success and fail of one step. Their sum counts completion attempts.
     */
    public static final String ITEM_NAME_COMPLEMENT_PHONE_FAIL = "complement_phone_fail";

    // 代码消息在移动端查看
    public static final String ITEM_NAME_CODE_MSG_MOBILE_VIEW = "code_msg_mobile_view";

    //复杂类型消息预览 ptop--P2P文件消息；offline_file--离线文件消息
    public static final String ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW = "complex_ptop_filemsg_preview";
    /**
     * Offline counterpart of ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW. The two literals differ only in
     * the middle segment.
     */
    public static final String ITEM_NAME_COMPLEX_OFFLINE_MSG_PREVIEW = "complex_offline_filemsg_preview";

    /**
     * Four success/fail pairs: list, message, organization structure and DB open. Each outcome has
     * its own key rather than one key carrying a result code.
     */
    public static final String ITEM_NAME_GET_LIST_SUCC = "get_list_success";
    public static final String ITEM_NAME_GET_LIST_FAIL = "get_list_fail";
    public static final String ITEM_NAME_GET_MESSAGE_SUCC = "get_message_success";
    public static final String ITEM_NAME_GET_MESSAGE_FAIL = "get_message_fail";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_SUCC = "get_organization_structure_success";
    public static final String ITEM_NAME_GET_ORGANIZATION_STRUCTURE_FAIL = "get_organization_structure_fail";
    public static final String ITEM_NAME_OPEN_DB_SUCC = "open_DB_succ";
    public static final String ITEM_NAME_OPEN_DB_FAIL = "open_DB_fail";

    // 最近联系人
    public static final String ITEM_NAME_GLOBAL_SEARCH = "Entrance_Conversation";  // 最近联系人进入聚合搜索(交互)

    // 企业微信登录
    public static final String ITEM_NAME_MOBILE_LOGIN_SUCC = "mobile_login_success";  // 手机号登录成功
    /**
     * The int constants MONKEY_DATA_MOBILE_LOGIN_SUCC and _FAIL near the end of the class cover
     * the same outcomes under a separate numbering.
     */
    public static final String ITEM_NAME_MOBILE_LOGIN_FAIL = "mobile_login_fail";  // 手机号登录失败

    // 作息时间设置
    public static final String ITEM_NAME_OPEN_IN_OFF_WORK = "open_in_off_work";  // 打开“在下班的时候”
    /**
     * The open_setting and open_in keys differ by one segment. in_off_work counts messages
     * received in that period rather than a setting change.
     */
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
    /**
     * Most keys in this block start with "ManageCorp_" and cover entering a page, a single action,
     * or one state of a switch. A switch has an _open key and a _close key, never one key with a
     * value.
     */
    public static final String ITEM_NAME_MANAGECORP_CORPINFO_ENTER = "ManageCorp_corpInfo_enter";  // 点击查看企业信息
    public static final String ITEM_NAME_MANAGECORP_APPMANAGE_ENTER = "ManageCorp_appManage_enter";  // 点击应用管理-进入
    /**
     * The bare appSendMsg key sits above its _enter, _sent, _delete and _recall variants, which
     * extend its literal.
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
     * The close and open keys for sync protection are spelled with different stems, contacySY and
     * contactSY. A query for both states must name both literals exactly.
     */
    public static final String ITEM_NAME_MANAGECORP_CONTACYSY_CLOSE = "ManageCorp_contacySY_close";  // 点击关闭通讯录同步保护（即关闭保护）
    public static final String ITEM_NAME_MANAGECORP_CONTACTSY_OPEN = "ManageCorp_contactSY_open";  // 点击开启通讯录同步保护（即打开保护）
    public static final String ITEM_NAME_MANAGECORP_CHATMANAGE_ENTER = "ManageCorp_chatManage_enter";  // 点击群聊管理-进入
    public static final String ITEM_NAME_MANAGECORP_PARTYCHAT_OPEN = "ManageCorp_partyChat_open";  // 开启群聊API接入（仅限于应用会话）
    public static final String ITEM_NAME_MANAGECORP_PARTYCHAT_CLOSE = "ManageCorp_partyChat_close";  // 关闭群聊API接入（仅限于应用会话）
    /**
     * The open and close keys for content protection use different stems, groupChatSY and
     * partyChatSY. Likewise CORPCHAT_OPEN pairs with CORPCHATD_CLOSE ("corpChatd_close"), so each
     * switch's two literals must be listed separately.
     */
    public static final String ITEM_NAME_MANAGECORP_GROUPCHATSY_OPEN = "ManageCorp_groupChatSY_open";  // 开启群聊会话内容保护
    public static final String ITEM_NAME_MANAGECORP_PARTYCHATSY_CLOSE = "ManageCorp_partyChatSY_close";  // 关闭群聊会话内容保护
    public static final String ITEM_NAME_MANAGECORP_CORPCHAT_OPEN = "ManageCorp_corpChat_open";  // 开启企业群聊邀请开关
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
    public static final String ITEM_NAME_MANAGECORP_EIDTCORPNAME = "ManageCorp_eidtCorpName";  // 点击编辑企业名称
    public static final String ITEM_NAME_MANAGECORP_EDITGROUPMEMBER = "ManageCorp_editGroupMember";  // 点击编辑群聊成员

    // 企业管理tab-合作伙伴管理(助手-合作伙伴管理)
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_INVITE = "ManageCorp_ContactJoin_invite";  // 通过群聊邀请的企业通讯录
    /**
     * The invite and add keys each have an _appear variant. The _appear keys count the entry being
     * shown, the others its use.
     */
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ADD = "ManageCorp_ContactJoin_add";  // 通过名片分享的企业通讯录进入小助手
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ENTER = "ManageCorp_ContactJoin_enter";  // 进入“合作伙伴管理”页面
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_INVITE_APPEAR = "ManageCorp_ContactJoin_invite_appear";  // ACL通过群聊邀请出现合作伙伴管理
    public final static String ITEM_NAME_MANAGECORP_CONTACTJOIN_ADD_APPEAR = "ManageCorp_ContactJoin_add_appear";  // ACL通过名片分享出现合作伙伴管理

    // 企业管理tab-通讯录隐私保护(助手-通讯录管理)
    public final static String ITEM_NAME_MANAGECORP_CONTACTMANAGE_ENTER = "ManageCorp_ContactManage_enter";  // 进入通讯录隐私保护
    // 企业管理tab-通讯录泄露风险检测(个人详情-设备信息)
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS = "managecorp_contactuse_details";
    /**
     * Extends the lowercase "managecorp_contactuse_details" literal of
     * ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS with one more segment each. That constant is a
     * String, unlike the int ID_MANAGECORP_CONTACTUSE_DETAILS.
     */
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_PROFILE = "managecorp_contactuse_details_profile";  // 获取通讯录次数
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_TIME = "managecorp_contactuse_details_time";  // 获取获取通讯录时间
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_SCREEN = "managecorp_contactuse_details_screen";  // 获取获取时屏幕状态，0为熄灭，1为亮屏
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_TIME_SWITCH = "managecorp_contactuse_details_time_switch";  // 获取通讯录和今日实际时间是否相同
    public final static String ITEM_NAME_MANAGECORP_CONTACTUSE_DETAILS_MORE = "managecorp_contactuse_details_more";  // 进入更多数据

    // 外部联系人相关统计
    public final static String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWWCONTACT = "ExternalContact_recommend_toWWContact";  // 主动推荐页-点击推荐联系人给企业同事成功
    /**
     * Recommending to the two destinations gives two keys that differ only in toWWContact versus
     * toWXContact. The virtual myprofile variant below carries the same suffix as one of them.
     */
    public final static String ITEM_NAME_EXTERNALCONTACT_RECOMMEND_TOWXCONTACT = "ExternalContact_recommend_toWXContact";  // 主动推荐页-点击推荐联系人给微信好友成功
    public final static String ITEM_NAME_EXTERNALCONTACT_VIRTUAL_MYPROFILE_RECOMMEND_TOWXCONTACT = "ExternalContact_virtual_myprofile_recommend_toWXContact";  // 二次推荐-点击推荐给加好友点击数
    public final static String ITEM_NAME_EXTERNALCONTACT_WX_PROFILE_MSG = "ExternalContact_wx_profile_msg";  // 个人页-点击发微信消息，跳到微信会话按钮
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_SCAN = "ExternalContact_QRCode_scan";    // 顶部云盘图标按钮-扫一扫
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_MYPROFILE = "ExternalContact_QRCode_myprofile";  // 顶部云盘图标按钮-入口-我的二维码
    public final static String ITEM_NAME_EXTERNALCONTACT_QRCODE_SAVE = "ExternalContact_QRCode_save";  // 我的二维码-保存图片成功
    public final static String ITEM_NAME_EXTERNALCONTACT_SCANQR_ENTER = "ExternalContact_scanQR_enter";  // 扫二维码-添加好友入口(除面对面建群的二维码)
    public final static String ITEM_NAME_EXTERNALCONTACT_SCANQR = "ExternalContact_scanQR";  // 用户成功扫描二维码加好友成功
    /**
     * Search outcome keys: two targets (mobile, email) times two results (succ, fail) makes four
     * keys.
     */
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_SUCC = "ExternalContact_search_mobile_succ";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_MOBILE_FAIL = "ExternalContact_search_mobile_fail";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_SUCC = "ExternalContact_search_email_succ";
    public final static String ITEM_NAME_EXTERNALCONTACT_SEARCH_EMAIL_FAIL = "ExternalContact_search_email_fail";
    /**
     * ITEM_NAME_NEW_WEIXIN_ENTER further down extends the literal of ITEM_NAME_NEW_WEIXIN_ADD's
     * family with "_enter". All three keys share the "ExternalContact_" prefix.
     */
    public final static String ITEM_NAME_EXTERNALCONTACT_WEIXIN_ENTER = "ExternalContact_weixin_enter";
    public final static String ITEM_NAME_NEW_WEIXIN_ADD = "ExternalContact_new_weixin_add";
    /**
     * Counterpart of ITEM_NAME_H5CLICK_AUTH_GUIDE_FAIL further down. The two literals differ only
     * in the "_fail" suffix.
     */
    public final static String ITEM_NAME_H5CLICK_AUTH_GUIDE = "h5click_auth_guide";  // 浮窗点击次数

    // 客户端申请通知权限
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_CARD = "notify_auth_guide_card";  // 卡片点击次数
    /**
     * Card, dialog and text are three surfaces for the same request. Each literal ends in the
     * surface name after "notify_auth_guide_".
     */
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_DIALOG = "notify_auth_guide_dialog";  // 弹框点击次数
    public static final String ITEM_NAME_NOTIFY_AUTH_GUIDE_TEXT = "notify_auth_guide_text";  // 文字点击次数

    // 红包助手数据统计
    public static final String ITEM_NAME_HB_HELP_FROMGEN = "c_hb_help_enterfrom_gen";  // 在普通聊天界面进入红包助手
    /**
     * Entering from the general chat and from the detail page are two keys.
     * ITEM_NAME_HB_CONVERSATION_ACTION below covers the opening path without splitting it into
     * more keys.
     */
    public static final String ITEM_NAME_HB_HELP_FROMDETAIL = "c_hb_help_enterfrom_detail";  // 在红包详情进入红包助手
    // 打开红包助手的方式封装为一个字段，通过属性场景值来描述具体的触发类型
    public static final String ITEM_NAME_HB_CONVERSATION_ACTION = "c_hb_conversation_action";
    /**
     * Click, close and see for the share bar are three keys with the "c_hb_hbdetail_" prefix.
     * Seeing without clicking or closing is the count left when the other two are subtracted from
     * it.
     */
    public static final String ITEM_NAME_HB_HBDETAIL_CLICKSHAREBAR = "c_hb_hbdetail_clicksharebar";  // 红包详情(点击了分享浮窗
    public static final String ITEM_NAME_HB_HBDETAIL_CLOSESHAREBAR = "c_hb_hbdetail_closesharebar";  // 红包详情(关闭了分享浮窗
    public static final String ITEM_NAME_HB_HBDETAIL_SEESHAREBAR = "c_hb_hbdetail_seesharebar";  // 红包详情(浮窗出现了分享按钮
    /**
     * The history keys below (changetab, hbdetail, enter) start with "c_hb_history_". This
     * detail-page entry instead uses "c_hb_help_hbdetail_history".
     */
    public static final String ITEM_NAME_HB_DETAIL_HISTORY_ENTER = "c_hb_help_hbdetail_history";  // 红包详情页历史记录入口点击
    public static final String ITEM_NAME_HB_CHANGETAB = "c_hb_history_changetab";  // 历史记录点击次数
    public static final String ITEM_NAME_HB_HISTORY_HBDETAIL = "c_hb_history_hbdetail";  // 历史记录(点开了某个红包
    public static final String ITEM_NAME_HB_HISTORY_ENTER = "c_hb_history_enter";  // 进入历史记录的次数

    // 应用入口
    public static final String ITEM_NAME_HOME_APP_ENTER = "home_app_enter";
    /**
     * Entering an app is split by origin: home versus msg, each from the app center.
     * ITEM_NAME_HOME_APP_ENTER above has no origin suffix.
     */
    public static final String ITEM_NAME_HOMEAPP_ENTER_FROM_APPCENTER = "homeapp_enter_from_appcenter";
    public static final String ITEM_NAME_MSGAPP_ENTER_FROM_APPCENTER = "msgapp_enter_from_appcenter";

    /**
     * Banner and dialog each have a _show and a _click key, and
     * ITEM_NAME_NATIVE_AUTH_GUIDE_SETTING_CLICK adds a third surface. The literals all start with
     * "Android_".
     */
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_BANNER = "Android_alivebanner_show";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_BANNER_CLICK = "Android_alivebanner_click";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_DIALOG = "Android_notifyalert_show";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_DIALOG_CLICK = "Android_notifyalert_click";
    public static final String ITEM_NAME_NATIVE_AUTH_GUIDE_SETTING_CLICK = "Android_sysset_click";

    /**
     * launch_by_ and launch_ name the two directions of a launch.
     * ITEM_NAME_LAUNCH_TO_SPLASH_FRAGMENT_SHOW_TIME below starts the chain of launch time keys
     * that ends with ITEM_NAME_TOTAL_LAUNCH_TIME.
     */
    public static final String ITEM_NAME_LAUNCH_BY_QQBROWSER = "launch_by_qqbrowser";
    public static final String ITEM_NAME_LAUNCH_QQBROWSER = "launch_qqbrowser";
    public static final String ITEM_NAME_LAUNCH_TO_SPLASH_FRAGMENT_SHOW_TIME = "launch_to_splash_fragment_show_time";

    /**
     * Each first_ key counts a first occurrence. Nothing in this class records whether it has
     * already been reported, so deciding when an event counts as first is left to the caller.
     */
    public final static String ITEM_NAME_FIRST_START_UP = "first_start_up";
    public final static String ITEM_NAME_FIRST_TRY_CONTINUOUS_REPLY = "first_try_continuous_reply";
    public final static String ITEM_NAME_FIRST_ENTER_ENTERPRISE = "first_enter_enterprise";

    public final static String ITEM_NAME_ICON_REPLY_MESSAGE = "icon_reply_message";

    // 移动成员
    public final static String ITEM_NAME_MOVE_MEMBER_CLICK = "contact_moveMember_click";
    /**
     * Click and save pair, like the party click/save keys above.
     */
    public final static String ITEM_NAME_MOVE_MEMBER_SAVE = "contact_moveMember_save";

    public final static String ITEM_NAME_MORE_APPS_AD = "more_apps_ad";
    public static final String ITEM_NAME_GAP_TIPS = "gap_tips";

    // 强制升级单独上报
    public final static String ITEM_NAME_FORCE_UPDATE_SHOW = "force_update_show";
    /**
     * The forced-update pair mirrors ITEM_NAME_UPDATE_SHOW and _NOW further down but uses its own
     * literals. A forced update is therefore counted apart from an ordinary one.
     */
    public final static String ITEM_NAME_FORCE_UPDATE_NOW = "force_update_now";

    // 文件助手上报
    public final static String ITEM_NAME_FILE_ASSIT_USE = "file_helper_use";

    // 首页&用户tab上报
    public final static String ITEM_NAME_MSG_CLICK = "rtx_wework_msg_click";

    public final static String ITEM_NAME_LANGUAGES_SETTING_AUTO_CLICK = "languages_setting_auto_click";
    public final static String ITEM_NAME_LOGIN_LANGUAGES_SETTING = "login_languages_setting";

    // 消息直通车
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_WX = "message_wxww_from_wx";
    /**
     * One key per message source: wx, self, corp, file_helper, internal, group_internal and
     * group_external. ITEM_NAME_MESSAGE_WXWW_PROPMT covers the prompt. Adding a source needs a new
     * "message_wxww_from_" key.
     */
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_SELF = "message_wxww_from_self";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_CORP = "message_wxww_from_corp";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_FILE_HELPER = "message_wxww_from_file_helper";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_INTERNAL = "message_wxww_from_internal";
    public static final String ITEM_NAME_MESSAGE_WXWW_FROM_GROUP_INTERNAL = "message_wxww_from_group_internal";
    /**
     * The constant name repeats MESSAGE, but its literal follows the same "message_wxww_from_"
     * pattern as its neighbours.
     */
    public static final String ITEM_NAME_MESSAGE_MESSAGE_WXWW_FROM_GROUP_EXTERNAL = "message_wxww_from_group_external";
    public static final String ITEM_NAME_MESSAGE_WXWW_PROPMT = "message_wxww_propmt";

    // 下载查看文件
    public static final String ITEM_NAME_FILE_NUMBER = "file_number";
    /**
     * Number and size are separate keys. A count and an amount can then be reported with separate
     * values instead of being combined into one.
     */
    public static final String ITEM_NAME_FILE_SIZE = "file_size";

    // 图片添加水印
    public static final String ITEM_NAME_MARK_PIC_PRESS = "mark_pic_press";
    /**
     * Related to ITEM_NAME_PIC_MARK ("pic_mark") further down. All three mark keys carry pic in
     * the literal.
     */
    public static final String ITEM_NAME_MARK_PIC_VIEW = "mark_pic_view";

    public static final String ITEM_NAME_HONGBAO_PAY_RESULT = "HongbaoPayResult";

    // 新注册用户从“邀请微信好友”中加企业微信好友的数量
    public final static String ITEM_NAME_INVITE_FROMADD_VIRTUAL = "invite_fromAdd_virtual";
    // 新注册用户从“邀请微信好友”中真实加上微信好友的数量
    public final static String ITEM_NAME_INVITE_FROMADD_VIRTUAL_WEIXIN = "invite_fromAdd_virtual_weixin";

    /**
     * The real and virtual variants each have a base key and a _weixin key. Real adds a further
     * _weixin_as variant, giving five keys across the two variants.
     */
    public final static String ITEM_NAME_INVITE_FROMADD_REAL = "invite_fromAdd_real";
    public final static String ITEM_NAME_INVITE_FROMADD_REAL_WEIXIN = "invite_fromAdd_real_weixin";
    public final static String ITEM_NAME_INVITE_FROMADD_REAL_WEIXIN_AS = "invite_fromAdd_real_weixin_as";
    public final static String ITEM_NAME_MAIL_INVITE = "invite_click_mail";

    // 修改虚拟企业信息
    public final static String ITEM_NAME_MODIFY_VIRTUAL_CORP_INFO_RENAME_CLICK = "rename_click";
    /**
     * The rename keys split by what changed (shortname, longname, bothname), where the picture
     * came from (camera, local), and the outcome (suc, suc_pending, suc_syspass). Each combination
     * reported is a separate key.
     */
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
    /**
     * filescan_click leads to one of two send keys, pic or pdf. The sum of the two sends is at
     * most the number of completed scans.
     */
    public final static String ITEM_NAME_FILESCAN_SEND_PIC = "filescan_send_pic";
    public final static String ITEM_NAME_FILESCAN_SEND_PDF = "filescan_send_pdf";
    /**
     * Files and images each have share, copy and paste keys: two kinds times three actions makes
     * six keys.
     */
    public final static String ITEM_NAME_FILE_SHARE_TO_WX = "share_file_wx";
    public final static String ITEM_NAME_FILE_COPY = "copy_file";
    public final static String ITEM_NAME_FILE_PASTE = "paste_file";
    public final static String ITEM_NAME_IMAGE_SHARE_TO_WX = "share_pic_wx";
    public final static String ITEM_NAME_IMAGE_COPY = "copy_pic";
    public final static String ITEM_NAME_IMAGE_PASTE = "paste_pic";
    // 个人中心
    public final static String ITEM_NAME_FAV_SEND = "my_favorite_send";
    /**
     * Favorite send, add, del and visit share the "my_favorite_" prefix. ITEM_NAME_FILE_VISIT and
     * ITEM_NAME_PIC_VISIT use "my_file_" with a tab suffix instead.
     */
    public final static String ITEM_NAME_FAV_ADD = "my_favorite_add";
    public final static String ITEM_NAME_FAV_DEL = "my_favorite_del";
    public final static String ITEM_NAME_FAV_VISIT = "my_favorite_visit";
    public final static String ITEM_NAME_FILE_VISIT = "my_file_file_tab";
    public final static String ITEM_NAME_MORE_RIGHT_MOUSE = "more_right_mouse";
    /**
     * Forwarding as a whole and one by one are alternatives for one forward. The indeed, history,
     * oldchat and newchat keys below record later steps of the same flow.
     */
    public final static String ITEM_NAME_FORWARD_AS_WHOLE = "forward_as_whole";
    public final static String ITEM_NAME_FORWARD_ONE_BY_ONE = "forward_one_by_one";
    public final static String ITEM_NAME_FORWARD_INDEED = "forward_indeed";
    public final static String ITEM_NAME_FORWARD_HISTORY_PERSON = "forward_history_person";
    public final static String ITEM_NAME_FORWARD_HISTORY_ROOM = "forward_history_room";
    public final static String ITEM_NAME_FORWARD_TO_OLDCHAT = "forward_to_oldchat";
    /**
     * Like forward_to_newchat, but with an "_indeed" suffix, which separates opening the new-chat
     * path from actually forwarding through it.
     */
    public final static String ITEM_NAME_FORWARD_TO_NEWCHAT = "forward_to_newchat";
    public final static String ITEM_NAME_FORWARD_TO_NEWCHAT_INDEED = "forward_to_newchat_indeed";
    public final static String ITEM_NAME_FORWARD_PRESS = "forward_press";

    public final static String ITEM_NAME_H5CLICK_AUTH_GUIDE_FAIL = "h5click_auth_guide_fail";
    public static final String ITEM_NAME_START_UP = "start_up";
    /**
     * The background start uses the literal "start_up2", not a descriptive word. Only the trailing
     * 2 separates it from ITEM_NAME_START_UP.
     */
    public static final String ITEM_NAME_START_UP_FROM_BACKGROUND = "start_up2";
    public static final String ITEM_NAME_START_CONTINUOUS_REPLY = "start_continuous_reply";

    /**
     * Joins copy_, delete_, collect_ and more_right_mouse as one more right-mouse action.
     * right_mouse_button below has no action prefix.
     */
    public static final String ITEM_NAME_REMIND_RIGHT_MOUSE = "remind_right_mouse";
    public static final String ITEM_NAME_RIGHT_MOUSE_BUTTON = "right_mouse_button";
    public static final String ITEM_NAME_RECENT_SEARCH = "rencent_search";
    /**
     * room_search and room_search_more mirror ITEM_NAME_CONTACT_SEARCH and _SEARCH_MORE, splitting
     * first results from the "more" expansion.
     */
    public static final String ITEM_NAME_ROOM_SEARCH = "room_search";
    public static final String ITEM_NAME_ROOM_SEARCH_MORE = "room_search_more";

    /**
     * Channel keys share "invite_click_" with ITEM_NAME_MAIL_INVITE: msg, wechat, qq and mail give
     * four channel keys.
     */
    public static final String ITEM_NAME_SMS_INVITE = "invite_click_msg";
    public static final String ITEM_NAME_WX_INVITE = "invite_click_wechat";
    public static final String ITEM_NAME_QQ_INVITE = "invite_click_qq";

    /**
     * Small and big detail views mirror the small and big invite click keys in the chat block.
     */
    public static final String ITEM_NAME_SHOW_ITILHB_DETAIL_SMALL= "show_itilhb_detail_small";
    public static final String ITEM_NAME_SHOW_ITILHB_DETAIL_BIG= "show_itilhb_detail_big";

    public static final String ITEM_NAME_WORK_MOREAPP_CLICK = "work_moreApp_click";
    /**
     * The two submit keys carry the same comment and differ only by the "_invite" suffix on the
     * second literal, so each is counted under its own key.
     */
    public static final String ITEM_NAME_WORK_MOREAPP_SUBMIT = "work_moreApp_submit";// 提交意见
    public static final String ITEM_NAME_WORK_MOREAPP_SUBMIT_INVITE = "work_moreApp_submit_invite";// 提交意见

    public static final String ITEM_NAME_VIEW_KEYMAN_LIST = "view_keyman_list";
    /**
     * Search and authorize outcomes each come as a success/fail pair. Their literals end in
     * "success" or "fail" rather than "succ".
     */
    public static final String ITEM_NAME_SEARCH_CORP_SUCCESS = "search_corp_success";
    public static final String ITEM_NAME_SEARCH_CORP_FAIL = "search_corp_fail";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_SUCC = "weixin_authorize_success";
    public static final String ITEM_NAME_WEIXIN_AUTHORIZE_FAIL = "weixin_authorize_fail";
    public static final String ITEM_NAME_WEIXIN_LOGIN_SUCC = "weixin_login_success";
    public static final String ITEM_NAME_WEIXIN_LOGIN_FAIL = "weixin_login_fail";
    /**
     * Each key here extends an earlier literal by one segment: login_find_v2r → _active →
     * _active_reLogin, _recommend → _recommend_notMine, _unactive_rtx_url → _bind, and
     * _unactive_verify → _phone_succ, _email_succ or _login_succ. The literal prefix thus shows
     * which branch an event came from.
     */
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R = "login_find_v2r";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE = "login_find_v2r_active";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_ACTIVE_RELOGIN = "login_find_v2r_active_reLogin";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND = "login_find_v2r_recommend";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_RECOMMEND_NOTMINE = "login_find_v2r_recommend_notMine";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL = "login_find_v2r_unactive_rtx_url";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_RTX_URL_BIND = "login_find_v2r_unactive_rtx_url_bind";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY = "login_find_v2r_unactive_verify";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_PHONE_SUCC = "login_find_v2r_unactive_verify_phone_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_EMAIL_SUCC = "login_find_v2r_unactive_verify_email_succ";
    public static final String ITEM_NAME_VIRTUAL_CORP_LOGIN_FIND_V2R_UNACTIVE_VERIFY_LOGIN_SUCC = "login_find_v2r_unactive_verify_login_succ";

    /**
     * The corpid, vid and gid keys carry the constant's name in the literal. Their names match
     * ID_WAKEUP.
     */
    public static final String ITEM_NAME_WAKEUP_CORPID = "wakeup_corpid";// 唤醒时corpid信息
    public static final String ITEM_NAME_WAKEUP_VID = "wakeup_vid";// 唤醒时vid信息
    public static final String ITEM_NAME_WAKEUP_GID= "wakeup_gid";//唤醒时gid信息
    /**
     * Same number as QYPay.KEY, 78502970. JSAPI_CORP_PAY_CORPID below is a String item key despite
     * its ID-like name.
     */
    public static final int JSAPI_CORP_PAY_API= 78502970; // 外部支付api
    public static final String JSAPI_CORP_PAY_CORPID= "pay_sk_api"; // 外部支付corpid

    /**
     * Splash show-to-hide and hide-to-list times, together with
     * ITEM_NAME_LAUNCH_TO_SPLASH_FRAGMENT_SHOW_TIME, cover consecutive launch phases.
     * ITEM_NAME_TOTAL_LAUNCH_TIME is reported beside them, and any time sent as the value travels
     * as a long.
     */
    public static final String ITEM_NAME_SPLASH_FRAGMENT_SHOW_TO_HIDE_TIME= "splash_fragment_show_to_hide_time";
    public static final String ITEM_NAME_SPLASH_FRAGMENT_HIDE_TO_CONVERSATION_LIST_SHOW_TIME= "splash_fragment_hide_to_conversation_list_show_time";
    public static final String ITEM_NAME_TOTAL_LAUNCH_TIME= "total_launch_time";

    /**
     * Show, now and cancel: a shown prompt ends in either now or cancel. Show minus the two others
     * counts prompts left without a choice.
     */
    public static final String ITEM_NAME_UPDATE_SHOW = "update_show";
    public static final String ITEM_NAME_UPDATE_NOW = "update_now";
    public static final String ITEM_NAME_UPDATE_CANCEL = "update_cancel";

    /**
     * The voip and pstn keys here share no common literal prefix, so queries must name each one.
     */
    public static final String ITEM_NAME_WXVOIP_PLUS_SVOIP_VOICE_TYPE = "plus_svoip_voice_type";//两方微信语音接听
    public static final String ITEM_NAME_WXVOIP_PLUS_SVOIP_VIDEO_TYPE = "plus_svoip_video_type";//两方微信视频接听
    public static final String ITEM_NAME_WXVOIP_SINGLE_VIDEO_CHANGE_TYPE = "single_video_change_type";//微信两方转三方
    public static final String ITEM_NAME_REPLY_CNTS = "reply_cnts";//每日存活期间回复数
    public static final String ITEM_PSTN_NUM_SCALL = "pstn_num_scall";//两方人工外呼
    public static final String ITEM_PSTN_NUM_PCALL = "pstn_num_pcall";//三方人工外呼
    public static final String ITEM_PSTN_SINGLEVOIP_CHANGE = "pstn_singlevoip_change";//外部三方转企业两方
    /**
     * Make keys for member and owner sit apart from MAKE_ROOM_ANNOUNCEMENT
     * (ID_GROUP_MGR_MAKE_ROOM_ANNOUNCEMENT, "make_room_announcement"). These two extend that
     * literal with a role suffix.
     */
    public static final String MAKE_ROOM_ANNOUNCEMENT_MEMBER = "make_room_announcement_member";//普通成员查看群通告次数
    public static final String MAKE_ROOM_ANNOUNCEMENT_OWNER = "make_room_announcement_owner";//群主查看群通告次数

    public static final String ITEM_NAME_XG_TIPS = "xg_tips";//小管家弹出次数
    /**
     * The display and check keys pair like show and click: check can never exceed display for the
     * same tip.
     */
    public static final String MOBILE_ANNOUCE_TIP_DISPLAY = "mobile_annouce_tip_display";//小黄条显示次数
    public static final String MOBILE_ANNOUCE_TIP_CHECK= "mobile_annouce_tip_check";//小黄条点击次数

    /**
     * The share card has read and click keys, then one key per channel: wx, qq, sms and email. A
     * new channel needs a new "mobile_sys_share_card_" key.
     */
    public static final String MOBILE_SYS_SHARE_CARD_READ = "mobile_sys_share_card_read";
    public static final String MOBILE_SYS_SHARE_CARD_CLICK = "mobile_sys_share_card_click";
    public static final String MOBILE_SYS_SHARE_CARD_WX = "mobile_sys_share_card_wx";
    public static final String MOBILE_SYS_SHARE_CARD_QQ = "mobile_sys_share_card_qq";
    public static final String MOBILE_SYS_SHARE_CARD_SMS = "mobile_sys_share_card_sms";
    public static final String MOBILE_SYS_SHARE_CARD_EMAIL = "mobile_sys_share_card_email";

    /**
     * URL messages are split by form (bubble, card) and by action (read, click), giving four keys.
     * They sit beside ID_SYS_URL_MESSAGE in name.
     */
    public static final String MOBILE_SYS_URL_BUBBLE_READ = "mobile_sys_url_bubble_read";
    public static final String MOBILE_SYS_URL_BUBBLE_CLICK = "mobile_sys_url_bubble_click";
    public static final String MOBILE_SYS_URL_CARD_READ = "mobile_sys_url_card_read";
    public static final String MOBILE_SYS_URL_CARD_CLICK = "mobile_sys_url_card_click";
    public static final String ITEM_NAME_PRIVACY_NOTRECOMMEND= "ExternalContact_privacy_notRecommend";//不允许推荐我
    public static final String ITEM_NAME_PHONE_GUIDE_LOGIN_WEB= "phone_guide_login_web";// 手机端引导pc端登录
    public static final String ITEM_NAME_SCAN_WXPROFILE = "scan_wxProfile";// 企业微信扫描外部二维码

    /**
     * The personal register keys branch by flow: none, mail_virtual, qyh_virtual and qyhs_virtual.
     * Failures split into wrongname, wrongcard and nocard, giving 3 × 3 = 9 fail keys for the
     * none, mail and qyh flows.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_LOCAL="regist_none_loadpic_local";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_CAMERA="regist_none_loadpic_camera";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_LOADPIC_FAIL="regist_none_loadpic_fail";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING="regist_pending";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_PENDING_LOGIN="regist_pending_login";
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_REJECT="regist_reject";
    /**
     * The none flow's success key ends in "filldate_suc", while the mail and qyh flows use
     * "realname_suc". Only the literal matters when looking these up.
     */
    public static final String ITEM_NAME_PERSONAL_REGISTER_REGIST_NONE_FILLDATE_SUC="regist_none_filldate_suc";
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
    public static final String ITEM_NAME_PERSONAL_REGISTER_PHONE_LOGIN="phone_login";

    /**
     * The find keys split by the contact used (mail, phone) and whether the result was real.
     * find_none adds two button keys for refill and loadpic.
     */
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
    /**
     * The phone_login keys form a tree: personal (show/fill/in), mail (show/fill/confirm, real
     * with show/s/in, virtual fill/show/in, code show/fill/confirm), real, and code. Each literal
     * adds one segment to its parent.
     */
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
     * bg_to_enter leads into the bg_enter_ keys (phone, email, return, next). One entry can be
     * followed by several of them.
     */
    public static final String ITEM_NAME_REGISTER_BG_TO_ENTER="bg_to_enter";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_PHONE="bg_enter_phone";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_EMAIL="bg_enter_email";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_RETURN="bg_enter_return";
    public static final String ITEM_NAME_REGISTER_BG_ENTER_NEXT="bg_enter_next";
    /**
     * The legalize keys stand beside the ID_WORKCARD_REALNAME_IDCARD_* keys above under a separate
     * "legalize_" prefix. The two sets are counted under different keys.
     */
    public static final String LEGALIZE_SHOW = "legalize_show";//实名认证页显示
    public static final String LEGALIZE_WAIT_SHOW = "legalize_wait_show";
    public static final String LEGALIZE_LEGALIZE_CLICK = "legalize_legalize_click";
    public static final String LEGALIZE_WAIT_REVOKE = "legalize_wait_revoke";
    public static final String LEGALIZE_WAIT_REVOKE_CLICK= "legalize_wait_revoke_click";
    public static final String LEGALIZE_RETAKE_CLICK = "legalize_retake_click";
    public static final String LEGALIZE_UP_PIC = "legalize_up_pic";
    /**
     * Change keys split by what changed: com, name or both. A change of both reports the _both key
     * rather than the other two together.
     */
    public static final String LEGALIZE_CHANGE_COM = "legalize_change_com";
    public static final String LEGALIZE_CHANGE_NAME = "legalize_change_name";
    public static final String LEGALIZE_CHANGE_BOTH = "legalize_change_both";
    /**
     * The markCustomer keys form a grid: ww or wx, times jsapi, plain or customerInfo, times with
     * or without "_crop". That makes 2 × 3 × 2 = 12 keys. ID_MARK_CUSTOMER holds 78502730.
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
     * The literal is "ptop_filemsg_preview". ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW adds a "complex_"
     * prefix to the same words, so the two are separate keys.
     */
    public static final String ITEM_NAME_P2P_MSG_PREVIEW = "ptop_filemsg_preview";

    public static final String ITEM_NAME_PIC_VISIT = "my_file_pic_tab";
    public static final String ITEM_NAME_PIC_MARK = "pic_mark";

    /**
     * These ints are a separate numbering from the module IDs above. Each login kind has a SUCC
     * and a FAIL constant, e.g. WX_AUTH_SUCC 40154 and WX_AUTH_FAIL 40157.
     */
    public static final int MONKEY_DATA_WX_AUTH_SUCC = 40154;
    public static final int MONKEY_DATA_WX_AUTH_FAIL = 40157;
    public static final int MONKEY_DATA_WX_LOGIN_SUCC = 40158;
    public static final int MONKEY_DATA_WX_LOGIN_FAIL = 40161;
    public static final int MONKEY_DATA_CORP_LOGIN_SUCC = 40162;
    public static final int MONKEY_DATA_CORP_LOGIN_FAIL = 40165;
    /**
     * For mobile login the FAIL constant, 40238, is declared before SUCC and holds the smaller
     * number, the reverse of the three pairs above. Declaration order has no effect; only the
     * literals count.
     */
    public static final int MONKEY_DATA_MOBILE_LOGIN_FAIL = 40238;
    public static final int MONKEY_DATA_MOBILE_LOGIN_SUCC = 40239;
  /**
   * Groups the keys for one feature under its own KEY so callers write EnterpriseDisk.KEY with an
   * EnterpriseDisk.* key. The literals here carry no common prefix ("index_view", "file_view"), so
   * the module is what separates them from other keys.
   */
  public static class EnterpriseDisk
  {
    /**
     * The module passed with every key in this nested class. It has no helper method, so callers
     * pass it themselves.
     */
    public static final int KEY = 79506034;

    public static final String ENTERPRISE_DISK_ADD_FILE_FAVORIT = "add_from_favorit_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_LOCAL_FILE = "add_from_file_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_NEW_FOLDER = "add_new_folder_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_NEW_FOLDER_SUCCESS = "add_new_folder_success";
    public static final String ENTERPRISE_DISK_ADD_FILE_PHOTOS = "add_from_photos_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_SCAN = "add_from_scan_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_SUCCESS = "add_file_success";
    public static final String ENTERPRISE_DISK_ADD_FILE_UPLOAD = "add_upload_button";
    public static final String ENTERPRISE_DISK_CREATE_SELECT_MEMBER = "space_create_select_member";
    public static final String ENTERPRISE_DISK_CREATE_SPACE = "index_clicked_create_space";
    public static final String ENTERPRISE_DISK_CREATE_SUCCESS = "space_create_success";
    /**
     * Single and batch deletes are separate keys, the batch one ending in "_multi". Forward and
     * move below follow the same single/_multi split.
     */
    public static final String ENTERPRISE_DISK_DELETE_FILE = "file_delete_success";
    public static final String ENTERPRISE_DISK_DELETE_FILE_BATCH = "file_delete_success_multi";
    public static final String ENTERPRISE_DISK_EDIT_ADD_MEMBER = "space_edit_add_member";
    public static final String ENTERPRISE_DISK_EDIT_DISMISS = "space_edit_dismiss";
    public static final String ENTERPRISE_DISK_EDIT_DISMISS_COMFIRM = "space_edit_dismiss_confirm_button";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_ADMIN = "space_edit_exit_admin";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_CONFIRM = "space_edit_exit_confirm_button";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_NO_ADMIN = "space_edit_exit_nonadmin";
    public static final String ENTERPRISE_DISK_EDIT_MEMBER_LIST = "space_edit_member_list";
    public static final String ENTERPRISE_DISK_EDIT_NAME = "space_edit_name";
    public static final String ENTERPRISE_DISK_EDIT_PERMISION = "space_edit_member_rights";
    public static final String ENTERPRISE_DISK_FILE_SHOW_MENU = "file_menu_show_list";
    public static final String ENTERPRISE_DISK_FOLDER_ENTER = "folder_view";
    /**
     * Viewing from a notification adds "_notification" to the plain view literal. Folder, index
     * and space views each have such a pair, with index_view_desk as a third entry point.
     */
    public static final String ENTERPRISE_DISK_FOLDER_ENTER_FROM_NOTIFICATION = "folder_view_notification";
    public static final String ENTERPRISE_DISK_FORWARD_DRIVE_SUCCESS = "forward_to_drive_success";
    public static final String ENTERPRISE_DISK_FORWARD_FILE = "file_forward_success";
    public static final String ENTERPRISE_DISK_FORWARD_FILE_BATCH = "file_forward_success_multi";
    public static final String ENTERPRISE_DISK_FORWARD_TO_SAVE_CLICK = "forward_to_drive_save_click";
    public static final String ENTERPRISE_DISK_FORWARD_WECHAT = "file_forward_wechat";
    public static final String ENTERPRISE_DISK_MAIN_ENTER = "index_view";
    public static final String ENTERPRISE_DISK_MAIN_ENTER_FROM_DESK = "index_view_desk";
    public static final String ENTERPRISE_DISK_MAIN_ENTER_FROM_NOTIFICATION = "index_view_notification";
    public static final String ENTERPRISE_DISK_MESSAGE_FORWARD_CLICK = "message_forward_click";
    public static final String ENTERPRISE_DISK_MOVE_FILE = "file_move_success";
    public static final String ENTERPRISE_DISK_MOVE_FILE_BATCH = "file_move_success_multi";
    public static final String ENTERPRISE_DISK_MY_SPACE_ADD_FILE = "mydrive_add_button";
    public static final String ENTERPRISE_DISK_MY_SPACE_ENTER = "View_mydrive";
    public static final String ENTERPRISE_DISK_SAVE_TO_DRIVE = "forward_to_drive_view";
    public static final String ENTERPRISE_DISK_SEARCH_ENTER = "View_search";
    public static final String ENTERPRISE_DISK_SEARCH_MAIN = "search_in_index";
    public static final String ENTERPRISE_DISK_SEARCH_MY_SPACE = "search_in_mydrive";
    public static final String ENTERPRISE_DISK_SEARCH_SPACE = "search_in_space";
    public static final String ENTERPRISE_DISK_SEARCH_TRASH = "search_in_trash";
    public static final String ENTERPRISE_DISK_SPACE_ADD_FILE = "space_add_button";
    public static final String ENTERPRISE_DISK_SPACE_ADD_MEMBER_CLICK = "index_cell_menu_add_member_click";
    public static final String ENTERPRISE_DISK_SPACE_ENTER = "space_view";
    public static final String ENTERPRISE_DISK_SPACE_ENTER_FROM_NOTIFICATION = "space_view_notification";
    public static final String ENTERPRISE_DISK_SPACE_MENU_INFO_CLICK = "index_cell_menu_information_click";
    public static final String ENTERPRISE_DISK_SPACE_TOP_CLICK = "index_cell_menu_top_click";
    public static final String ENTERPRISE_DISK_SPACE_UNTOP_CLICK = "index_cell_menu_untop_click";
    /**
     * Trash delete, recover and menu show complete the trash flow that starts with "View_trash".
     * Opening that view is reported as ENTERPRISE_DISK_TRASH_ENTER.
     */
    public static final String ENTERPRISE_DISK_TRASH_DELETE = "trash_delete";
    public static final String ENTERPRISE_DISK_TRASH_ENTER = "View_trash";
    public static final String ENTERPRISE_DISK_TRASH_FILE_SHOW_MENU = "trash_menu_show";
    public static final String ENTERPRISE_DISK_TRASH_RECOVER = "trash_recover";
    public static final String ENTERPRISE_DISK_VIEW_FILE = "file_view";
    public static final String ENTERPRISE_DISK_VIEW_FILE_DOWNLOAD = "file_download_clicked";
    public static final String ENTERPRISE_DISK_VIEW_FILE_SHOW_MENU = "file_menu_show_detail";
    public static final String ENTERPRISE_DISK_VIEW_IMAGE_LONG_PRESS = "file_menu_show_longpress";
  }

  /**
   * A final nested class holding only a module KEY and two item keys. Show and click pair like the
   * other show/click keys.
   */
  public static final class HolidaySplash
  {
    public static final int KEY = 79500017;
    //启动页入口曝光率;
    public static final String HOLIDAY_SPLASH_SHOW = "holiday_splash_show";
    //启动页入口点击;
    public static final String HOLIDAY_SPLASH_CLICK = "holiday_splash_click";
  }

  /**
   * The only nested class whose helpers default the count and fix the module to KEY. Every report
   * through them goes to 79505634.
   */
  public static class MeetingVoip
  {
    /**
     * Fixed module for every report made through addCommonRecordByVid in this class.
     * addCommonRecordPbByVid receives it as the module argument.
     */
    public static final int KEY = 79505634;

    /**
     * Four short keys whose literals differ only in the last three letters after "meeting_". A
     * misspelled suffix would silently create a different key.
     */
    public static final String MEETING_SYS = "meeting_sys";

    public static final String MEETING_SYY = "meeting_syy";

    public static final String MEETING_XJY = "meeting_xjy";

    public static final String MEETING_XJH = "meeting_xjh";

    //历史记录
    public static final String MEETING_ALLHISTORY = "meeting_allhistory";

    //预约点评;
    public static final String MEETING_APPOINT_COMMENT = "meeting_appoint_comment";

    /**
     * Four keys cross ameeting/vmeeting with ap/group, all ending in "_new_imm".
     */
    public static final String AMEETING_AP_NEW_IMM = "ameeting_ap_new_imm";
    public static final String AMEETING_GROUP_NEW_IMM = "ameeting_group_new_imm";
    public static final String VMEETING_AP_NEW_IMM = "vmeeting_ap_new_imm";
    public static final String VMEETING_GROUP_NEW_IMM = "vmeeting_group_new_imm";
    
    public static final String MEETING_NEW_PICK_GROUP_CLICK = "meeting_new_pick_group_click";
    public static final String MEETING_ING_ATTACH_VIEW = "meeting_ing_attach_view"; // 会议中附件访问量

    // 按次数上报，每次计 1
    public static void addCommonRecordByVid(String vid) {
        // Traced for MEETING_SYS: addCommonRecordByVid("meeting_sys") calls the private overload
        // with 1L, which calls addCommonRecordPbByVid(79505634, "meeting_sys", 1). The string
        // argument becomes the item key despite the parameter's name.
        addCommonRecordByVid(vid, 1L);
    }

    /**
     * Private, so callers outside MeetingVoip can only report a count of 1 through the public
     * overload.
     */
    private static void addCommonRecordByVid(String vid, long lValue) {
        // An unqualified call to addCommonRecordByVid(KEY, vid, lValue) here would not compile.
        // MeetingVoip's own overloads of that name hide the inherited three-argument one. The call
        // uses addCommonRecordPbByVid, a name this class does not declare, so it resolves to SS's
        // method.
        addCommonRecordPbByVid(KEY, vid, lValue);
    }
    
    /**
     * Press tips and double-click tips each have a new_meeting and a meetingclick key: two
     * gestures times two actions gives four keys.
     */
    public static final String MEETING_PRESSTIPS_NEW_MEETING = "meeting_presstips_new_meeting";
    
    public static final String MEETING_PRESSTIPS_MEETINGCLICK = "meeting_presstips_meetingclick";
    
    public static final String MEETING_DBCLICKTIPS_NEW_MEETING = "meeting_dbclicktips_new_meeting";

    public static final String MEETING_DBCLICKTIPS_MEETINGCLICK = "meeting_dbclicktips_meetingclick";

    //主动页面切到横屏
    public static final String MEETING_DOCDEMON_CLICKCHANGE_TOHORIZON = "meeting_docdemon_clickchange_tohorizon";

    //被动页面切到横屏
    public static final String MEETING_DOCDEMON_CHANGE_TOHORIZON = "meeting_docdemon_change_tohorizon";

    public static final String MEETING_YWXID = "meeting_ywxid";
    
  }

  public static class HardwareMeeting
  {
    /**
     * The module for the two hardware keys below.
     */
    public static final int KEY = 79505801;

    public static final String MEETING_HARDWARE_ADD = "meeting_hardware_add"; // 硬件会议添加新增
    public static final String MEETING_HARDWARE_BOOK = "meeting_hardware_book"; // 硬件会议预定
    public static void addCommonRecordByVid(String vid, String hardwareId) {
        addCommonRecordByVid(vid, 1, hardwareId);
    }

    public static void addCommonRecordByVid(String vid, long lValue, String hardwareId) {
    }
  }

  public static final class ShieldConversationFolder
  {
    /**
     * The module for the three mute folder keys, which report opening the folder and each switch
     * state under its own key.
     */
    public static final int KEY = 79500010;
    public static final String MUTE_FOLDER_OPEN = "mute_folder_open";

    //免打扰独立开启率;
    public static final String MUTE_FOLDER_SWITCH_ON = "mute_folder_switch_on";

    // 免打扰独立关闭率;
    public static final String MUTE_FOLDER_SWITCH_OFF = "mute_folder_switch_off";
  }

  public static final class LeaveInheritReport
  {
    /**
     * Click, pro and send count the wework switch steps. The send_later and send_yes keys split
     * send by the user's choice, so those two add up to at most the send count.
     */
    public static final int KEY = 79500024;
    // 点击wework按钮
    public static final String SWITCH_WW_CLICK = "switch_ww_click";
    public static final String SWITCH_WW_PRO = "switch_ww_pro";
    public static final String SWITCH_WW_SEND = "switch_ww_send";
    // 选稍后提醒的调用次数
    public static final String SWITCH_WW_SEND_LATER = "switch_ww_send_later";
    // 选确定直接开启wework的调用次数
    public static final String SWITCH_WW_SEND_YES = "switch_ww_send_yes";
  }

  public static final class WorkflowApplyGuide
  {
    /**
     * The four guide keys pair show and click, then split click into now and later.
     */
    public static final int KEY = 78502254;

    // app引导提示条曝光量
    public static final String APP_GUIDE_BANNERSHOW = "app_guide_bannershow";
    //app引导提示条点击量
    public static final String APP_GUIDE_BANNERCLICK = "app_guide_bannerclick";
    //app引导提示条立即使用点击量
    public static final String APP_GUIDE_NOWCLICK = "app_guide_nowclick";
    //app引导提示条稍后同意点击量
    public static final String APP_GUIDE_LATERCLICK = "app_guide_laterclick";
  }

  public static final class WorkLog
  {
    /**
     * The module for every WorkLog key. The class has no helper method, so each caller passes it.
     */
    public static final int KEY = 78502885;

    public static final String LOG_ENTER = "log_enter";
    public static final String LOG_ENTER_FOLDER = "log_enter_folder";
    public static final String LOG_ENTER_EDIT = "log_enter_edit";
    public static final String LOG_ENTER_LIST_EDIT = "log_enter_list_edit";
    public static final String LOG_ADD_RECORD_ENTER = "log_add_record_enter";
    public static final String LOG_FORMAT_BOLD_CLICK = "log_format_bold_click";
    public static final String LOG_FORMAT_CLICK = "log_format_click";
    public static final String LOG_FORMAT_BIGGER_CLICK = "log_format_bigger_click";
    public static final String LOG_FORMAT_BIGGEST_CLICK = "log_format_biggest_click";
    public static final String LOG_FORMAT_FONT_CLICK = "log_format_font_click";
    public static final String LOG_FORMAT_NORMAL_CLICK = "log_format_normal_click";
    public static final String LOG_FORMAT_SIGN_NUM_CLICK = "log_format_sign_num_click";
    public static final String LOG_FORMAT_SIGN_XM_CLICK = "log_format_sign_xm_click";
    
    public static final String LOG_NOTICE_RECEIVE = "log_notice_receive";
    public static final String LOG_NOTICE_RECEIVE_CLICK = "log_notice_receive_click";
    public static final String LOG_TXNOTICE_RECEIVE = "log_txnotice_receive";
    public static final String LOG_TXNOTICE_RECEIVE_CLICK = "log_txnotice_receive_click";
    
    /**
     * Of the notice keys, this one alone ends in "_disturboff", and it counts setting
     * do-not-disturb rather than receiving a notice.
     */
    public static final String LOG_NOTICE_RECEIVE_DISTURBOFF = "log_notice_receive_disturboff"; // 设置免打扰
    public static final String LOG_NOTICE_SS_RECEIVE_CLICK = "log_notice_ss_receive_click";
    
    public static final String LOG_ADD_REPORTER_CHANGE = "log_add_reporter_change";
    public static final String LOG_COMMENT_CONTENT_LIMIT = "log_comment_content_limit";
    public static final String LOG_COMMENT_EMOJI = "log_comment_emoji";
    public static final String LOG_COMMENT_NOTICE_CLICK = "log_comment_notice_click";
    public static final String LOG_DETAIL_AVATAR_CLICK = "log_detail_avatar_click";
    public static final String LOG_RECORD_CLICK = "log_record_click";
    public static final String LOG_RECORD_TIME_CLICK = "log_record_time_click";
    public static final String LOG_SUBMIT_CLIENT_PIC = "log_submit_client_pic";
    public static final String LOG_SUBMIT_CLIENT_LOG = "log_submit_client_log";
    
    /**
     * Self and reporter forwards each split into base, _group and _nogroup. That makes 2 × 3 = 6
     * forward keys, and group plus nogroup account for every forward of one kind.
     */
    public static final String LOG_DETAIL_SELF_FORWARD = "log_detail_self_forward";
    public static final String LOG_DETAIL_SELF_FORWARD_GROUP = "log_detail_self_forward_group";
    public static final String LOG_DETAIL_SELF_FORWARD_NOGROUP = "log_detail_self_forward_nogroup";

    // 其他成员的工作汇报转发事件统计
    public static final String LOG_DETAIL_REPORTER_FORWARD = "log_detail_reporter_forward";
    public static final String LOG_DETAIL_REPORTER_FORWARD_GROUP = "log_detail_reporter_forward_group"; // 同事的工作汇报汇报在群中转发
    public static final String LOG_DETAIL_REPORTER_FORWARD_NOGROUP = "log_detail_reporter_forward_nogroup"; // 同事的工作汇报汇报不在群中转发

    public static final String LOG_DETAIL_SELF_EDIT = "log_detail_self_edit";
    public static final String LOG_DETAIL_SELF_DEL_DEFINE = "log_detail_self_del_define";

    public static final String LOG_LOAD_FAIL = "log_load_fail";

    public static final String REPORTER_EXPORT_CLICK = "reporter_export_click";
    public static final String REPORT_NUMBER_STATS = "report_number_stats"; // 汇报数字统计
    public static final String REPORTER_GROUPCHAT_CLICK = "reporter_groupchat_click";
    public static final String REPORTER_PERSON_CHANGE = "reporter_person_change";
    public static final String DAYREPORTER_SINGLE_DATECHANGE = "dayreporter_single_datechange"; // 单日汇报切换天的次数

    /**
     * The constant names say SUBTEMPLATE while the literals say "subtemplet". Searches for
     * reported data must use the literal.
     */
    public static final String SUBTEMPLATE_CHANGE_TIME = "subtemplet_change_time";
    public static final String SUBTEMPLATE_FILTER_PEOPLE_CLICK = "subtemplet_filter_people_click";

    /**
     * REPORTER_STATS, REPORTER_STATS_CLICK and JUMP_REPORTER_STATS are three separate keys about
     * the stats page. Their literals differ in spelling as well as in suffix, so each must be
     * matched exactly.
     */
    public static final String REPORTER_STATS = "reprorter_stats"; // 跳转到数据统计
    public static final String REPORTER_STATS_CLICK = "reporter_stats_click";
    public static final String JUMP_REPORTER_STATS = "jump_reporter_stats";
    public static final String REPORTER_STATS_DATECHANGE = "reporter_stats_datechange";
    public static final String DAYREPORTER_SECTION_DATECHANGE= "dayreporter_section_datechange"; // 汇报页切换天的次数
    public static final String REPORT_MORE_CLICK = "report_more_click";
    public static final String REPORT_MORE_HOME_CLICK = "report_more_home_click";

    public static final String NOTE_PREVIEW_SHOW = "note_preview_show";
    public static final String NOTE_GUIDE_SHOW = "note_guide_show"; // 首次使用用户指导曝光
    public static final String NOTE_OPTION = "note_option";
    public static final String GUIDE_SHOW_ENTER = "guide_show_enter";
    public static final String EMPTY_CLICK_ADD = "empty_click_add";
    public static final String NOTEMPTY_CLICK_ADD = "notempty_click_add";
    /**
     * The tjtab keys split clicks by whether the tab is empty. Base and subtemplet clicks each
     * have an empty/notempty pair.
     */
    public static final String TJTAB_CLICK_EMPTY = "tjtab_click_empty";
    public static final String TJTAB_CLICK_NOTEMPTY = "tjtab_click_notempty";
    public static final String TJTAB_SUBTEMPLATE_CLICK = "tjtab_subtemplet_click";
    public static final String TJTAB_SUBTEMPLATE_CLICK_NOTEMPTY = "tjtab_subtemplet_click_notempty";
    public static final String TJTAB_MANAGE_CLICK = "tjtab_manage_click";
    public static final String TJTAB_MANAGE_TEMPLATE_CLICK = "tjtab_manage_templet_click";
    public static final String TJTAB_MANAGE_SUBTEMPLATE_CLICK = "tjtab_manage_subtemplet_click";

    public static final String REPORT_NUMBANNER_SHOW = "report_numbanner_show";
    public static final String REPORT_NUMBANNER_CLICK = "report_numbanner_click";
    public static final String REPORT_SET_FROM_WRITE = "report_set_from_write";
    public static final String REPORT_WRITE_SADMIN = "report_write_sadmin";

    /**
     * The record list key and its three filter keys (date, person, templet) share the
     * "report_recordlist" prefix.
     */
    public static final String REPORT_RECORDLIST = "report_recordlist"; // 汇报记录
    public static final String REPORT_RECORDLIST_FILTER_DATE = "report_recordlist_filter_date"; // 汇报记录时间筛选
    public static final String REPORT_RECORDLIST_FILTER_PERSON = "report_recordlist_filter_person";
    public static final String REPORT_RECORDLIST_FILTER_TEMPLET = "report_recordlist_filter_templet";

    /**
     * The two limit keys use capitalized literals ("Attachment_Size_Exceed_Max"), unlike the
     * lowercase keys above. Only the exact literal matches.
     */
    public static final String ATTACHMENT_SIZE_EXCEED_MAX = "Attachment_Size_Exceed_Max";
    public static final String CONTENT_LENGTH_EXCEED_MAX = "Content_Length_Exceed_Max";
  }

  public static class ToDoList
  {
    public static final int KEY = 78503084;
    /**
     * Holds 78502618, the same number as the top-level ID_CONVERSATION and
     * ID_CONVERSATION_SEND_MULTI_KEY.
     */
    public static final int RIGHT_LONG_KEY = 78502618;

    public static final String ENTER_TODO_FROM_ME = "enter_todo_from_me"; //个人主页待办入口点击
    public static final String ENTER_TODO_FROM_BAR = "enter_todo_from_bar"; //会话顶部bar待办入口点击
    public static final String CLICK_CREATE_BUTTON = "click_create_button";
    /**
     * Bubble and blank double clicks open the detail page. The _create and _edit variants open
     * other pages, so a double click reports exactly one of the four.
     */
    public static final String DOUBLE_CLICK_BUBBLE = "double_click_bubble"; //双击气泡进入待办详情
    public static final String DOUBLE_CLICK_BLANK = "double_click_blank"; //双击气泡空白处进入待办详情
    public static final String DOUBLE_CLICK_BUBBLE_CREATE = "double_click_bubble_create"; //双击气泡进入待办创建页面
    public static final String DOUBLE_CLICK_BUBBLE_EDIT = "double_click_bubble_edit"; //双击气泡进入待办编辑页面
    public static final String CREATE_CHAT_INDEED = "create_chat_indeed"; //点击待办创建的次数
    public static final String CREATE_TODO_FROM_WX_INDEED = "create_todo_from_wx_indeed";
    public static final String FORWARD_CHAT_INDEED = "forward_chat_indeed"; //聊天记录转发的次数
    public static final String ENTER_TODO_INFO = "enter_todo_info";
    public static final String BACK_TO_CHAT = "back_to_chat";
    public static final String SHOW_TODO_BAR = "show_todo_bar"; //会话顶部bar展示
    public static final String TODO_CARD_CLICK = "todo_card_click"; //待办卡片点击
    public static final String GUIDE_PAGE_TRY = "guide_page_try"; //点击立即体验的次数
    public static final String GUIDE_PAGE = "guide_page"; //待办前置页界面展现
    public static final String TODO_RIGHT_MOUSE_UNIQ = "todo_right_mouse";
    /**
     * Single and multi remind alerts are separate keys. The multi alert adds check and close keys
     * that the single one lacks.
     */
    public static final String REMIND_ME_ALERT_SINGLE = "remind_me_alert_single"; //点击单聊提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI = "remind_me_alert_multi"; //点击群聊提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI_CHECK = "remind_me_alert_multi_check"; //勾选不再弹出此通知提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI_CLOSE = "remind_me_alert_multi_close"; //关闭提示
    public static final String SET_TOP_BAR = "set_top_bar"; //添加置顶
    public static final String SET_NOT_TOP_BAR = "set_not_top_bar"; //取消置顶
    public static final String SHOW_IMCOMPLETE_TODO = "show_imcomplete_todo"; //显示未完成列表
    public static final String EXECUTOR_MARK_COMPLETED = "excutor_mark_completed"; //执行人标记为已完成
    public static final String REMOVE_EXCUTOR = "remove_excutor"; //移除执行人
  }
  public static class RencentContacts {
    /**
     * The module for the recent contact keys. Choosing from recent and from common contacts are
     * two separate keys.
     */
    public static final int KEY = 78503108;
    public static final String COMMON_CONTACT_MEMBER_CHOOSE = "common_contact_member_choose";
    //点击从最近联系人中添加
    public static final String RECENT_CONTACT_MEMBER_CHOOSE = "recent_contact_member_choose";
    public static final String RECENT_CONTACT_MEMBER_SHOW = "recent_contact_member_show";
    public static final String ADD_CONTACT_MEMBER_SUCC = "add_contact_member_succ";

  }
  public static class StarContacts {
    /**
     * The module for the star contact keys. Set and multi_set separate setting one contact from
     * setting many.
     */
    public static final int KEY = 78503225;
    //设置星标联系人
    public static final String SET_STAR_PEOPLE = "set_star_people";
    public static final String SELECT_STAR_PEOPLE = "select_star_people";
    public static final String MULTI_SET_STAR_PEOPLE = "multi_set_star_people";
    public static final String OPEN_STAR_PEOPLE_FOLDER = "open_star_people_folder";
    public static final String REMOVE_STAR_PEOPLE = "remover_star_people";
  }

    /**
     * A mutable holder for one report: module id, item key and an int value. Its fields are public
     * and non-final, so any holder can change them after construction.
     */
    public static class ReportItemWithIntegerValue {
        public int id;
        public String key;
        public int value;

        /**
         * Stores the three arguments exactly as given without checking them, so key can be null
         * and value can be zero or negative. For example, (GroupChatSelect.KEY,
         * GroupChatSelect.NEWCHAT_CONFIRM_MEMBERCOUNT, 3) holds 79503294,
         * "newchat_confirm_membercount" and 3.
         */
        public ReportItemWithIntegerValue(int id, String key, int value) {
            this.id = id;
            this.key = key;
            this.value = value;
        }
    }

    public static class RegisterAndLogin {
        /**
         * The module for the login and registration keys below. Most of them extend "login_wx_" by
         * one or more segments.
         */
        public static final int KEY = 78502731;
        public static final String LOGIN_PHONE_NONE = "login_phone_none";
        public static final String LOGIN_PHONE_NONE_WX = "login_phone_none_wx";
        public static final String LOGIN_PHONE_LOGIN = "login_phone_login";
        public static final String LOGIN_WX_REGISTRATION = "login_wx_registration";
        public static final String LOGIN_WX_REGISTRATION_FILLED = "login_wx_registration_filled";
        public static final String LOGIN_WX_CREATE = "login_wx_create";
        public static final String LOGIN_WX_LOGIN = "login_wx_login";
        public static final String LOGIN_WX_MAIL = "login_wx_mail";
        public static final String LOGIN_WX_MAIL_CROP = "login_wx_mail_crop";
        public static final String LOGIN_WX_MAIL_CROPS = "login_wx_mail_crops";
        public static final String LOGIN_WX_MAIL_FILLED = "login_wx_mail_filled";
        public static final String LOGIN_WX_MAIL_WAIT = "login_wx_mail_wait";
        public static final String LOGIN_WX_MAIL_WAIT_REVIEW = "login_wx_mail_wait_review";
        public static final String LOGIN_WX_PHONE = "login_wx_phone";
        public static final String LOGIN_WX_PHONE_CROP = "login_wx_phone_crop";
        public static final String LOGIN_WX_PHONE_CROPS = "login_wx_phone_crops";
        public static final String LOGIN_WX_PHONE_WAIT = "login_wx_phone_wait";
        public static final String LOGIN_WX_PHONE_WAIT_REVIEW = "login_wx_phone_wait_review";
        public static final String LOGIN_WX_WAIT = "login_wx_wait";
        public static final String LOGIN_WX_WAIT_REVIEW = "login_wx_wait_review";
        public static final String LOGIN_WX_CROP = "login_wx_crop";
        public static final String LOGIN_WX_CROPS = "login_wx_crops";
        public static final String LOGIN_WX_CREATE_FILLED = "login_wx_create_filled";
        public static final String LOGIN_WX_CREATE_SUGGESTION = "login_wx_create_suggestion";
        public static final String LOGIN_WX_CREATE_SUGGESTIONS = "login_wx_create_suggestions";
        public static final String LOGIN_WX_GROUP_SUGGESTION = "login_wx_group_suggestion";
        /**
         * The group suggestion keys branch into not and join. join then splits into fillname,
         * review, forbidden and review_filled, and review has its own reject leaf.
         */
        public static final String LOGIN_WX_GROUP_SUGGESTION_NOT = "login_wx_group_suggestion_not";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN = "login_wx_group_suggestion_join";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_FILLNAME = "login_wx_group_suggestion_join_fillname";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW = "login_wx_group_suggestion_join_review";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_REJECT = "login_wx_group_suggestion_join_review_reject";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_FORBIDDEN = "login_wx_group_suggestion_join_forbidden";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_FILLED = "login_wx_group_suggestion_join_review_filled";
        public static final String LOGIN_WX_CREATE_SUGGESTION_JOIN = "login_wx_create_suggestion_join";
        public static final String LOGIN_WX_CREATE_SUGGESTION_NOT = "login_wx_create_suggestion_not";
        public static final String LOGIN_WX_CREATE_SUCCESS = "login_wx_create_success";
    }

    public static class NameCard {
        /**
         * Same number as NameCardStack.KEY, 78502870. The two classes still produce distinct keys
         * because their literals start with "card_mobile_" and "card_me_" respectively.
         */
        public static final int KEY = 78502870;
        public static final String CARD_MOBILE_LOCAL = "card_mobile_local";
        public static final String CARD_MOBILE_LIST = "card_mobile_list";
        public static final String CARD_MOBILE_VIEW = "card_mobile_view";
        public static final String CARD_MOBILE_VIEW_ADD = "card_mobile_view_add";
        public static final String CARD_MOBILE_VIEW_ADD_CLICK = "card_mobile_view_add_click";
        public static final String CARD_MOBILE_VIEW_ADD_SEND = "card_mobile_view_add_send";
        public static final String CARD_MOBILE_SHARE_MSG = "card_mobile_share_msg";
        public static final String CARD_MOBILE_SCAN_PORTRAIT = "card_mobile_scan_portrait";
        public static final String CARD_MOBILE_SCAN_LANDSCAPE = "card_mobile_scan_landscape";
        public static final String CARD_MOBILE_SCAN_EDIT = "card_mobile_scan_edit";
        public static final String CARD_MOBILE_SCAN_SAVE = "card_mobile_scan_save";
        public static final String CARD_MOBILE_VIEW_MSG_CROP = "card_mobile_view_msg_crop";
        public static final String CARD_MOBILE_VIEW_MSG_FOREIGN = "card_mobile_view_msg_foreign";
    }

    public static class NameCardStack {
        /**
         * Shares its module number with NameCard.KEY. The "card_me_" literal prefix is what keeps
         * these keys from colliding with NameCard's.
         */
        public static final int KEY = 78502870;
        public static final String CARD_ME_EDIT_CLICK = "card_me_edit_click";
        public static final String CARD_ME_OPEN = "card_me_open";
        public static final String CARD_ME_SHARE = "card_me_share";
        public static final String CARD_ME_VIEW = "card_me_view";
        public static final String CARD_ME_OPEN_MSG = "card_me_open_msg";
        public static final String CARD_ME_ADD_NOTE = "card_me_add_note";
        public static final String CARD_ME_ADD_TAG_NEW = "card_me_add_tag_new";
        public static final String CARD_ME_ADD_TAG = "card_me_add_tag";
        public static final String CARD_ME_DELETE = "card_me_delete";
        public static final String CARD_ME_INFO_ADD = "card_me_info_add";
        public static final String CARD_ME_INFO_ADD_CLICK = "card_me_info_add_click";
        public static final String CARD_ME_INFO_CALL = "card_me_info_call";
        public static final String CARD_ME_INFO_MAIL = "card_me_info_mail";
        public static final String CARD_ME_INFO_LOCATION_CLICK = "card_me_info_location_click";
        public static final String CARD_ME_FILL = "card_me_fill";
        public static final String CARD_ME_SCAN = "card_me_scan";
        public static final String CARD_ME_SCAN_CARDS = "card_me_scan_cards";
        public static final String CARD_ME_OPEN_MSG_SAVE = "card_me_open_msg_save";

    }

    public static class CustomerService {
        /**
         * Same number as the top-level ID_CUSTOMER_SERVICE, 79503205.
         */
        public static final int KEY = 79503205;
        public static final String CLICK_SET_ENTRANCE_LEADER = "click_set_entrance_leader";
        public static final String CLICK_SET_ENTRANCE_ADMINISTRATOR = "click_set_entrance_administrator";
        public static final String CLICK_I_LEADER = "click_i_leader";
        public static final String CLICK_I_ADMINISTRATOR = "click_i_administrator";
        public static final String CLICK_CLIENT_FILTER = "click_client_filter";
        public static final String CLICK_SET_LOWER_RULE_LEADER = "click_set_lower_rule_leader";
        public static final String CLICK_SET_LOWER_RULE_ADMINISTRATOR = "click_set_lower_rule_administrator";
        /**
         * Share and assign power each have an _open and a _close key, as does
         * send_message_corp_power.
         */
        public static final String SHARE_MEMBER_POWER_OPEN = "share_member_power_open";
        public static final String SHARE_MEMBER_POWER_CLOSE = "share_member_power_close";
        public static final String ASSIGN_MEMBER_POWER_OPEN = "assign_member_power_open";
        public static final String ASSIGN_MEMBER_POWER_CLOSE = "assign_member_power_close";
        public static final String CLICK_SET_RULE = "click_set_rule";
        public static final String CLICK_ADDMEMBER = "click_addmember";
        public static final String SEND_MESSAGE_CORP_POWER_COPEN = "send_message_corp_power_open";
        public static final String SEND_MESSAGE_CORP_POWER_CLOSE = "send_message_corp_power_close";
    }

    public static class CloudDisk {
        /**
         * The literals use both a "netdisc_" and a "netdisk_" prefix. A query by prefix must
         * include both spellings to cover every key in this class.
         */
        public static final int KEY = 78502971;
        public static final String CLOUD_DISK_NETDISC_FOLDER_DELETE = "netdisc_folder_delete";
        public static final String CLOUD_DISK_NETDISC_FOLDER_NEWADD = "netdisc_folder_newadd";
        public static final String CLOUD_DISK_NETDISC_FOLDER_MOVE = "netdisc_folder_move";
        public static final String CLOUD_DISK_NETDISC_FOLDER_RENAME = "netdisc_folder_rename";
        public static final String CLOUD_DISK_NETDISC_FILE_DELETE = "netdisc_file_delete";
        public static final String CLOUD_DISK_NETDISC_FILE_COLLECT = "netdisc_file_collect";
        public static final String CLOUD_DISK_NETDISC_FILE_MOVE = "netdisc_file_move";
        public static final String CLOUD_DISK_NETDISC_FILE_RENAME = "netdisc_file_rename";
        public static final String CLOUD_DISK_NETDISC_FILE_REUPLOAD = "netdisc_file_reupload";
        public static final String CLOUD_DISK_NETDISC_DESCRIP_EDIT = "netdisc_descrip_edit";
        public static final String CLOUD_DISK_NETDISC_ENTER = "netdisc_enter";
        public static final String CLOUD_DISK_NETDISC_FILE_FORWARD = "netdisc_file_forward";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_NEWADD = "netdisc_sharearea_newadd";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_SET = "netdisc_sharearea_set";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_MEMBER_VIEW = "netdisc_sharearea_member_view";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_OUT = "netdisc_sharearea_out";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_DELETE = "netdisc_sharearea_delete";
        public static final String CLOUD_DISK_NETDISC_SEARCH = "netdisc_search";
        public static final String CLOUD_DISK_NETDISK_DETAIL_VIEW = "netdisk_detail_view";
        public static final String CLOUD_DISK_NETDISC_WX_SAVE = "netdisc_wx_save";
        public static final String CLOUD_DISK_NETDISC_HH_SAVE = "netdisc_hh_save";
        public static final String CLOUD_DISK_NETDISC_HH_NOTICE_CLICK = "netdisc_hh_notice_click";
        public static final String CLOUD_DISK_NETDISC_COMMENT_EDIT = "netdisc_comment_edit";
        public static final String CLOUD_DISK_NETDISK_SHARE_WX = "netdisk_share_wx";
        public static final String CLOUD_DISK_NETDISK_UPLOAD_LOCAL = "netdisk_upload_local";
        public static final String CLOUD_DISK_NETDISK_FEEDS_WORK_ENTER = "netdisk_feeds_work_enter";
        public static final String CLOUD_DISK_NETDISK_FEEDS_CONVER_ENTER = "netdisk_feeds_conver_enter";
        public static final String CLOUD_DISK_NETDISK_FEEDS_CREATEZONE_USER = "netdisk_feeds_createzone_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_LIKE_USER = "netdisk_feeds_like_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_COMTREPLY_USER = "netdisk_feeds_comtreply_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_UPLOAD_USER = "netdisk_feeds_upload_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_UPLOAD_CORP = "netdisk_feeds_upload_corp";
    }

    public static class FileDisk {
        /**
         * The module for the two download outcome keys.
         */
        public static final int KEY = 78503102;
        public static final String FILEDISK_DOWNLOAD_SUC = "Filedisk_Download_suc";
        public static final String FILEDISK_DOWNLOAD_FAIL = "Filedisk_Download_fail";
    }

    public static class QYPay {
        /**
         * Same number as the top-level JSAPI_CORP_PAY_API, 78502970.
         */
        public static final int KEY = 78502970;
        public static final String PAY_CLIENT_FK_CARD_REC_CLICK = "pay_client_fk_card_rec_click";
        public static final String PAY_CLIENT_FK_CARD_FQ_CLICK = "pay_client_fk_card_fq_click";
        public static final String PAY_CLIENT_SK_CARD_REC_CLICK = "pay_client_sk_card_rec_click";
        public static final String PAY_CLIENT_SK_CARD_FQ_CLICK = "pay_client_sk_card_fq_click";
        public static final String PAY_CLIENT_SK_CARD_ATTEN_CLICK = "pay_client_sk_card_atten_click";
    }

    public static class MailRecvBox {
        /**
         * The module for the mail list, eml and calendar keys below. The calendar constants use
         * lowercase names but are ordinary String keys.
         */
        public static final int KEY = 78502205;
        public static final String MAIL_MAIL_LIST_SHOW = "mail_maillist_show";
        public static final String MAIL_MAIL_LIST_SEARCH = "mail_maillist_search";
        public static final String MAIL_MAIL_LIST_SITTING = "mail_maillist_sitting";
        public static final String MAIL_MAIL_LIST_WRITE = "mail_maillist_write";
        public static final String MAIL_MAIL_LIST_REFRESH = "mail_maillist_refresh";
        public static final String MAIL_MAIL_LIST_DELETE = "mail_maillist_delete";
        public static final String MAIL_MAIL_LIST_READMAIL = "mail_maillist_readmail";
        public static final String MAIL_MAIL_LIST_WEBAD = "mail_maillist_webad";
        public static final String EML_OPEN = "eml_open";
        public static final String EML_OPEN_ATTACHMENT = "eml_open_attachment";
        public static final String EML_SHARE = "eml_share";
        public static final String EML_SHARE_ATTACHMENT = "eml_share_attachment";
        public static final String EML_OPEN_FAIL = "eml_open_fail";
        public static final String EML_REFW = "eml_open_refw";
        public static final String mail_calendar_close = "mail_calendar_close";
        public static final String mail_calendar_read_mail = "mail_calendar_read_mail";
        public static final String mail_calendar_read_meeting = "mail_calendar_read_meeting";
    }

    public static class GroupChatSelect {
        /**
         * Fixed module for every report made through this class's helpers. Both overloads send it
         * as the module.
         */
        public static final int KEY = 79503294;
        public static final String NEWCHAT_OPEN_CHOOSEPAGE = "newchat_open_choosepage";
        public static final String NEWCHAT_CLICK_MYCLIENT_TAB = "newchat_click_myclient_tab";
        public static final String NEWCHAT_CLICK_WECHAT_TAB = "newchat_click_wechat_tab";
        public static final String NEWCHAT_CLICK_EXTERNAL_TAB = "newchat_click_external_tab";
        public static final String NEWCHAT_CLICK_CONT_TAB = "newchat_click_cont_tab";
        public static final String NEWCHAT_CLICK_SEARCH = "newchat_click_search";
        public static final String NEWCHAT_OPEN_SHOWMYCLIENT = "newchat_open_showmyclient";
        public static final String NEWCHAT_OPEN_SHOWWECHAT = "newchat_open_showwechat";
        public static final String NEWCHAT_OPEN_SHOWCOMMON = "newchat_open_showcommon";
        public static final String NEWCHAT_OPEN_SHOWEXTERNAL = "newchat_open_showexternal";
        public static final String NEWCHAT_CLICK_MYCLIENT_TAB_CHECK = "newchat_click_myclient_tab_check";
        public static final String NEWCHAT_CLICK_WECHAT_TAB_CHECK = "newchat_click_wechat_tab_check";
        public static final String NEWCHAT_CLICK_EXTERNAL_TAB_CHECK = "newchat_click_external_tab_check";
        public static final String NEWCHAT_CLICK_CONT_TAB_CHECK = "newchat_click_cont_tab_check";
        public static final String NEWCHAT_CONFIRM = "newchat_confirm";
        public static final String NEWCHAT_CONFIRM_MEMBERCOUNT = "newchat_confirm_membercount";
        public static final String NEWCHAT_SEARCH_RESULT_SHOW = "newchat_search_result_show";
        public static final String NEWCHAT_SEARCH_RESULT_CLICK = "newchat_search_result_click";
        public static final String NEWCHAT_EXTERNALGROUP_CLICK_CONFIRM = "newchat_externalgroup_click_confirm";
        public static final String NEWCHAT_EXTERNALGROUP_CLICK = "newchat_externalgroup_click";
        public static final String NEWCHAT_COMMONTAB_CLICK = "newchat_commontab_click";
        public static final String NEWCHAT_CLICK_COMMONTAB = "newchat_click_commontab";
        public static final String OLDSTARTCHAT_OPEN = "oldstartchat_open";
        public static final String OLDSTARTCHAT_CONFIRM = "oldstartchat_confirm";
        public static final String OLDSTARTCHAT_CONFIRM_MEMBERCOUNT = "oldstartchat_confirm_membercount";
        public static final String OLDSTARTCHAT_OPEN_SHOWEXTERNAL = "oldstartchat_open_showexternal";
        public static final String OLDSTARTCHAT_CLICK_SHOWEXTERNAL = "oldstartchat_click_showexternal";
        public static final String OLDSTARTCHAT_OPEN_SHOWMYCLIENT = "oldstartchat_open_showmyclient";
        public static final String OLDSTARTCHAT_CLICK_SHOWMYCLIENT = "oldstartchat_click_showmyclient";
        public static final String GURL_INNER_INVITE_WECHAT_SHOW = "gurl_inner_invite_wechat_show";

        /**
         * Delegates with 1 as the count. For example, addCommonRecordByVid(NEWCHAT_CONFIRM) ends
         * in SS.addCommonRecordByVid(79503294, "newchat_confirm", 1).
         */
        public static void addCommonRecordByVid(String extraStr) {
            addCommonRecordByVid(extraStr, 1);
        }

        /**
         * Lets a caller send a count other than 1. For example, (NEWCHAT_CONFIRM_MEMBERCOUNT, 5)
         * becomes SS.addCommonRecordByVid(79503294, "newchat_confirm_membercount", 5).
         */
        public static void addCommonRecordByVid(String extraStr, int extraInt) {
            // The SS qualifier is required: unqualified, the name would find only this class's own
            // addCommonRecordByVid overloads, none of which takes three arguments, and the call
            // would not compile.
            SS.addCommonRecordByVid(KEY, extraStr, extraInt);
        }
    }

    public static class VirtualInviteCorp {
        /**
         * The module for the virtual invite keys. Each invite key has an "_as_" twin, e.g.
         * invite_bubble_click and invite_bubble_as_click.
         */
        public static final int KEY = 78502868;

        public static final String CONTACT_MANAGE_CLICK = "contact_manage_click";
        /**
         * The constant is named CONACT_IMPORT_CLICK but its literal is "contact_import_click";
         * only the literal is sent.
         */
        public static final String CONACT_IMPORT_CLICK = "contact_import_click";
        public static final String CONTACT_CARD_ADDMEMBER_CLICK = "contact_card_addMember_click";

        public static final String LOGIN_FIRST_ENTER_SUCCESS = "login_first_enter_success";
        public static final String LOGIN_NOT_MY_COMPANY = "login_not_my_company";

        public static final String INVITE_BUBBLE_CLICK = "invite_bubble_click";
        public static final String INVITE_BUBBLE_AS_CLICK = "invite_bubble_as_click";
        public static final String INVITE_INDEX_PLUS_CLICK = "invite_index_plus_click";
        public static final String INVITE_INDEX_PLUS_AS_CLICK = "invite_index_plus_as_click";
        public static final String INVITE_ADDRLIST_TOP_CLICK = "invite_addrlist_top_click";
        public static final String INVITE_ADDRLIST_TOP_AS_CLICK = "invite_addrlist_top_as_click";
        public static final String INVITE_ADDRLIST_BOTTOM_CLICK = "invite_addrlist_bottom_click";
        public static final String INVITE_ADDRLIST_BOTTOM_AS_CLICK = "invite_addrlist_bottom_as_click";

        public static final String LOGIN_FILL_CARD = "login_fill_card";
        public static final String MEMBER_REMOVE = "member_remove";
        public static final String PROFILE_NAME_CLICK = "profile_name_click";

        public static final String SUPPLEMENT_CLICK = "supplement_click";
        public static final String SUPPLEMENT_SCAN_CLICK = "supplement_scan_click";
        public static final String SUPPLEMENT_NEXT_CLICK = "supplement_nextstep_click";

        public static final String INVITE_ADD_PAGE_CLICK = "invite_add_page_click";
        public static final String INVITE_ADD_PAGE_AS_CLICK = "invite_add_page_as_click";
    }

    public static class MutilCorpMsgNotify {
        /**
         * The module for the multi-corp notify keys: show, change, close, and two setting keys.
         */
        public static final int KEY = 78503086;
        public static final String CORPMSG_SHOW = "corpmsg_show";
        public static final String CORPMSG_CHANGE = "corpmsg_change";
        public static final String CORPMSG_CLOSE = "corpmsg_close";
        public static final String CORPMSG_SET_VIP = "corpmsg_set_vip";
        public static final String CORPMSG_SET_CLOSE = "corpmsg_set_close";
    }

    /** Reports value for the item of module under the current vid, in the protobuf report format. */
    public static void addCommonRecordPbByVid(int module, String opKey, long value) {
        // Forwards its arguments unchanged to the inherited three-argument addCommonRecordByVid.
        // MeetingVoip reaches it through its private helper, for example with (79505634,
        // "meeting_sys", 1).
        addCommonRecordByVid(module, opKey, value);
    }
}
