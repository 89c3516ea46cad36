package com.tencent.wework.statistics;

/**
 * Statistics report item keys and IDs.
 */
public class SS {

    /**
     * Every field here is a static final String or int set from a constant expression, so javac
     * copies the value into each class that reads it. After changing a value, rebuild every class
     * that uses it, or those classes keep using the old one.
     */
    public static final String CONVERSATION_MULTI_BUTTON_CLICK = "forward_to_multi_chat_button"; //聊天详情页转发按钮点击
    public static final String CONVERSATION_MULTI_FORWARD_MULTI = "forward_to_multi_chat_indeed"; //多选转发给多个群或人
    public static final String CONVERSATION_MULTI_FORWARD_SINGLE = "forward_to_single_chat_indeed"; //多选转发给单个群或人
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX_FROM_MESSAGE_LIST = "share_chat_wx"; //聊天记录分享到第三方应用（消息列表）

    public static final String ADMIN_ALLOT_CUSTOMER_LIST = "admin_allot_customer_list";//管理员分配客户 -> 查看客户列表
    public static final String ADMIN_SHARE_CUSTOMER = "admin_share_customer";//管理员分配客户 -> 分享客户名片给员工
    public static final String ITEM_GROUP_MEETING_NEW_INVITE = "new_invite"; //新会议邀请
    public static final String ITEM_GROUP_MEETING_INVITE_CLICK = "invite_click"; //会议邀请卡片点击
    public static final String ITEM_GROUP_MEETING_INVITE_RESEND = "invite_resend"; //重发会议邀请
    public static final String ITEM_GROUP_MEETING_ANSWER_INVITE = "answer_invite"; //回复会议邀请
    public static final String ITEM_GROUP_MEETING_CANCEL_INVITE = "cancel_invite"; //撤销会议邀请
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_PERSON = "appear_forward_history_person"; // 消息转发中历史消息联系人弹窗出现
    public static final String ITEM_NAME_APPEAR_FORWARD_HISTORY_ROOM = "appear_forward_history_room"; // 消息转发中历史消息群聊弹窗出现
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_PERSON = "click_forward_history_person"; // 消息转发中历史消息联系人点击人头
    /**
     * The only int in this block; the neighbouring meeting, customer and history entries are
     * String item names.
     */
    public static final int GROUP_MEETING_ID = 79505324; // 群会议相关
    public static final String DELETE_MY_CUSTOMER = "delete_my_customer";//删除我的客户
    public static final String ADD_CUSTOMERS_HISTORY = "add_customers_history"; //从历史会话联系人添加成员
    public static final String HISTORY_CONTACTS_FOLDER = "history_contacts_folder"; //历史会话联系人分组
    public static final String HISTORY_CHOOSE = "history_choose"; //选择历史会话联系人
    public static final String HISTORY_CHOOSE_ALL = "history_choose_all"; //选择全部历史会话联系人
    public static final String HISTORY_CHOOSE_CONFIRM = "history_choose_confirm"; //点击确认按钮
    public static final String HISTORY_SINGLE_CONFIRM = "history_single_confirm"; //添加单个历史会话联系人

    public static final int ID_SYS_URL_MESSAGE = 78502486;
    /**
     * Same value, 78502492, as the private EmCountReportItemId_LishiEvn. ID_LISHI_OPERATE_FLOW is
     * defined from this constant, so changing it moves that one too, but not the private copy.
     */
    public static final int ID_HONGBAO_REPORT = 78502492;
    public static final int ID_UPDATE = 78502481;
    public static final int ID_DATA_WX_LOGIN = 78502494;
    public static final int ID_WEWORK_FILE_FAV = 78502182;
    public static final int ID_APP_INVITE = 78502369;
    public static final int ID_WAKEUP = 78502137;
    /**
     * Same value, 78502713, as the private EmCountReportItemId_Voip further down. The two are
     * separate literals.
     */
    public static final int ID_WXVOIP = 78502713;
    public static final int ID_AUTH_GUIDE = 78502942;

    /**
     * Shares 78502730 with ID_MANAGECORP_CONTACTUSE_DETAILS and ID_MARK_CUSTOMER below. The three
     * compare equal as ints, so code cannot tell them apart by value.
     */
    public static final int ID_EXTERNALCONTACT = 78502730;

    public static final String ITEM_NAME_AUTO_START_POP = "auto_start_pop";
    public static final String ITEM_NAME_AUTO_START_CLICK = "auto_start_click";
    public static final String ITEM_NAME_ADD_RECEIPT_ATTACHMENT = "add_receipt_attachment";
    public static final String ITEM_NAME_ADD_RECEIPT_COUNT = "add_receipt_count";

    public static final int ID_CONVERSATION_SEND_MULTI_KEY = 78502618;

    public static final int ID_SHARE_TO_THIRD_APP = 78502564;

    public static final int HIGH_LIGHT_CODE_ID = 78503128;
    public static final int ID_MULTI_LANGUAGE = 78503058;

    public static final int ID_OPEN_APP_ENTER = 78502671;
    /**
     * 80000320 and 80000322 are distinct from each other and from ID_OPEN_APP_ENTER (78502671).
     * Keep them distinct so the three enter paths stay apart by value.
     */
    public static final int ID_OPEN_APP_ENTER_WITH_ID = 80000320;
    public static final int ID_OPEN_APP_ENTER_WITH_ID2 = 80000322;

    /**
     * Per its comment, shared by the customer detail and message list clicks. Both sources use
     * this one int, so only an item name can separate them.
     */
    public static final int CUSTOM_DETAIL_STATEKEY = 79505336; //客户详情和消息列表的点击统计

    public static final int ID_TIPS = 80000148; //出现系统提示
    public static final int ID_SET_CONV_BG = 78502546; //修改聊天背景

    public static final int ID_FILE_SCAN = 78502689; //文档查看测试

    public static final int ID_DYNAMIC_EMOJI_REPORT = 78502536;
    public static final int ID_DYNAMIC_EMOJI_FILETER_SAME = 78502541;

    public static final int ID_DATA_APP_MANAGE_FRAGMENT = 78502577;
    /**
     * Per its comment, one ID covers performance, errors and user behaviour alike. Anything that
     * needs to separate those has to do it by item name, not by this value.
     */
    public static final int ID_PERFORMANCE = 78502190; // App性能、错误、用户行为

    public static final int ID_DATA_SIZE = 78502211;

    public static final int ID_CARD_MESSAGE_REPORT = 80000175;

    public static final int ID_P2P_MSG_PREVIEW = 80000189;

    public static final int ID_LANGUAGES_SETTING = 79503255;
    /**
     * Holds 78502730, the same value as ID_EXTERNALCONTACT and ID_MARK_CUSTOMER. Each is its own
     * literal, so changing one of the three leaves the other two as they were.
     */
    public static final int ID_MANAGECORP_CONTACTUSE_DETAILS = 78502730; // 通讯录管理详情
    public static final int ID_MARK_CUSTOMER = 78502730; // 标记客户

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
     * Despite the ID_ prefix, these are String item names, not int IDs. Passing one where an int
     * ID is expected will not compile.
     */
    public static final String ID_LISHIMSGFLOW_DETAIL_OPENTYPE = "lishimsgflow_opentype"; //非立时红包  消息被点击  立时红包 查询
    public static final String ID_LISHIMSGFLOW_SCANSUC = "lishimsgflow_scansuc"; //消息被点击  解包或者与钱包交互 页面立马被退出  查询
    public static final String ID_LISHIMSGFLOW_RECVSTATUS = "lishimsgflow_recvstatus"; //立时红包 抢到  查询
    public static final String ID_LISHIMSGFLOW_MSG_CLICK = "lishimsgflow_msgclick"; //可以进行抢红包操作  查询
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_REQ = "lishimsgflow_querydetailreq"; //红包都抢完了，进行查询流程  查询
    public static final String ID_LISHIMSGFLOW_QUERYDETAIL_RESP = "lishimsgflow_querydetailresp"; //红包都抢完了，进行查询流程  查询
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_REQ = "lishimsgflow_dounwrapreq"; //抢红包  查询
    public static final String ID_LISHIMSGFLOW_DOUNWRAP_RESP = "lishimsgflow_dounwrapresp"; //抢红包  查询
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_REQ = "lishimsgflow_lishi_buy_req"; //wcpay_lishi_lucky_buy_req（请求）
    public static final String ID_LISHIMSGFLOW_LISHI_BUY_RESP = "lishimsgflow_lishi_buy_resp"; //wcpay_lishi_lucky_buy_req（响应）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ = "lishimsgflow_lishi_pay_req"; //wcpay_lishi_lucky_pay_req（请求）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_RESP = "lishimsgflow_lishi_pay_resp"; //wcpay_lishi_lucky_pay_resp（响应）
    public static final String ID_LISHIMSGFLOW_LISHI_PAY_REQ_FAIL = "lishimsgflow_lishi_pay_req_fail"; //wcpay_lishi_lucky_pay_req（请求失败）

    public static final String EXTERNALCONTACT_DELETE_ADDAGAIN = "ExternalContact_delete_addagain"; //批量删除后点击  再次添加成员
    public static final String CUSTOMER_RANK_COMPANY = "customer_rank_company"; //互通单位客户排行
    public static final String CUSTOMER_RANK_NAME = "customer_rank_name"; //互通人员客户排行
    public static final String CUSTOMER_RANK_TIME = "customer_rank_time"; //客户添加时间排行
    public static final String CUSTOMER_FOLDER = "customer_folder"; //客户群的选择类型

    public static final String ITEM_NAME_CANCEL_FROM_CHATLIST = "cancel_from_chatlist"; //从消息列表进入工具栏取消审批
    public static final String ITEM_NAME_CANCEL_FROM_FORWARD_ACTIONSHEET = "cancel_from_forward_actionsheet"; //从转发actionsheet取消审批
    public static final String ITEM_NAME_CANCEL_FROM_MORE = "cancel_from_more"; //从更多菜单取消审批
    public static final String ITEM_NAME_CHAT_IN_CONTINUOUS_REPLY = "chat_in_continuous_reply"; //正在聊天界面收到连续消息

    public static final String ITEM_CUSTOMER_SERVICE_CLICK_CUSTOMER_BAR = "click_customer_bar";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_EMPLOYEE_CUSTOMER = "click_employee_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_DEPARTMENT_CUSTOMER = "click_department_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_CORP_CUSTOMER = "click_corp_customer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_ALL_EMPLOYEE_CUSTOMER = "click_all_employee_customer";
    public static final String ITEM_CUSTOMER_SERVICE_SORT_EMPLOYEE_CCUSTOMER = "sort_employee_ccustomer";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_VERIFICATION_BAR = "click_verification_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SUCCED_TELL_ADMINISTRATOR = "succed_tell_administrator";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_VERIFICATION_BAR = "show_up_verification_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_ADMINISTRATOR_BAR = "show_up_administrator_bar";
    public static final String ITEM_CUSTOMER_SERVICE_SHOW_UP_CUSTOMER_BAR = "show_up_customer_bar";
    public static final String ITEM_CUSTOMER_SERVICE_CLICK_ADMINISTRATOR_BAR = "click_administrator_bar";

    public static final String INVITE_CLICK_FROM_CORP_ROOM = "invite_click_from_corp_room";

    public static final int ID_GLOBAL_SEARCH = 78502164; // 工作台 - 搜索 - 点击搜索信息
    public static final int ID_AUTO_START = 78502631;
    public static final int ID_CUSTOMER_SERVICE = 79503205;
    public static final int CUSTOMER_TAG_OPERATION = 79505356;

    public static final String ITEM_COLLECTION_NEW_FORM = "new_form";
    public static final String ITEM_COLLECTION_NEW_OLD_FORM = "new_old_form";
    public static final String ITEM_COLLECTION_EDIT_FORM = "edit_form";
    public static final String ITEM_COLLECTION_FROM_CLICK = "form_click";
    public static final String ITEM_COLLECTION_fORM_FORWARD = "form_forward";
    public static final String ITEM_COLLECTION_FORM_RESEND = "form_resend";
    /**
     * The only int among the ITEM_COLLECTION_* strings above it.
     */
    public static final int COLLECTION_ID = 79503303;

    /**
     * As above, the ID_GROUP_MGR_* fields in this block are String item names. ID_GROUP_MGR below
     * is the int ID.
     */
    public static final String ID_GROUP_MGR_ROOM_MANAGE = "room_manage";
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_ON = "room_owner_manage_on";
    public static final String ID_GROUP_MGR_ROOM_OWNER_MANAGE_OFF = "room_owner_manage_off";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION = "speaking_prohibition";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_ON = "speaking_prohibition_all_on";
    public static final String ID_GROUP_MGR_SPEAKING_PROHIBITION_ALL_OFF = "speaking_prohibition_all_off";
    public static final String ID_GROUP_MGR_ADD_SPEAK_MEMBER = "add_speak_member";
    public static final String ID_GROUP_MGR_ADD_PROHIBITED_MEMBER = "add_prohibited_member";
    public static final String ID_GROUP_MGR_MAKE_ROOM_ANNOUNCEMENT = "make_room_announcement";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_MEMBER = "click_room_announcement_member";
    public static final String ID_GROUP_MGR_CLICK_ROOM_ANNOUNCEMENT_OWNER = "click_room_announcement_owner";
    public static final String ID_GROUP_MGR_EDIT_ROOM_ANNOUNCEMENT = "edit_room_announcement";
    public static final String ID_GROUP_MGR_CLEAR_ROOM_ANNOUNCEMENT = "clear_room_announcement";
    public static final String ID_GROUP_MGR_TRANSFER_ROOM_OWENER = "transfer_room_owener";
    public static final int ID_GROUP_MGR = 78502838;
    /**
     * Differs by one from CUSTOMER_TAG_OPERATION (79505356), but the two are separate literals and
     * changing one does not shift the other.
     */
    public static final int CORP_TAG_OPERATION = 79505355;
    public static final String CLEAR_ROOM_ANNOUNCEMENT_OWNER = "clear_room_announcement_owner";
    public static final String EDIT_ROOM_ANNOUNCEMENT_OWNER = "edit_room_announcement_owner";
    public static final String CLEAR_ROOM_ANNOUNCEMENT_MEMBER = "clear_room_announcement_member";
    public static final String EDIT_ROOM_ANNOUNCEMENT_MEMBER = "edit_room_announcement_member";

    /**
     * These three are private, so only this class can reach them. Voip and LishiEvn repeat the
     * values of ID_WXVOIP and ID_HONGBAO_REPORT as separate literals, so a change to the public
     * constant does not carry over here.
     */
    private static final int EmCountReportItemId_ShareDoc = 78502714; //客户端发现共享文档按键点击统计
    private static final int EmCountReportItemId_Voip = 78502713; //语音通话统计
    private static final int EmCountReportItemId_LishiEvn = 78502492; //立时红包和原有红包流程

    /**
     * Defined from ID_HONGBAO_REPORT rather than from its own literal, so it follows that constant
     * when it changes. It is still a compile-time constant, so classes compiled against the old
     * value keep that value until they are rebuilt.
     */
    public static final int ID_LISHI_OPERATE_FLOW = ID_HONGBAO_REPORT;
    public static final int ID_MODIFY_VIRTUAL_CORP_INFO = 78502732;

    /**
     * The ID_WORKCARD_REALNAME_* fields are Strings. The only int in this block is
     * ID_WORKCARD_VERIFIED.
     */
    public static final String ID_WORKCARD_REALNAME_NAME_SHOW = "realname_name_show";//用户 姓名 界面展示
    public static final String ID_WORKCARD_REALNAME_NAME_CHANGE_REAL = "realname_name_change_real"; // 用户姓名 - 修改为真实 姓名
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

    public static final String ID_WORKCARD_REALNAME_IDCARD_REAL = "realname_idcard_real"; //身份证认证信息展示真实
    public static final String ID_WORKCARD_REALNAME_IDCARD_UNREAL = "realname_idcard_unreal"; //身份证认证信息展示不真实
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT =  "realname_idcard_wait"; //身份证认证信息展示观察期
    public static final String ID_WORKCARD_REALNAME_IDCARD_WAIT_REVOKE = "realname_idcard_wait_revoke"; //身份证认证信息展示撤销认证

    /**
     * No two String constants in this class share a value, unlike the int IDs. Very short names
     * such as "click", "expo" and "push" make a clash easy, so check the existing strings before
     * adding or renaming one.
     */
    public static final String ITEM_NAME_CARD_MESSAGE_EXPO = "expo";
    public static final String ITEM_NAME_CARD_MESSAGE_CLICK = "click";
    public static final String ITEM_NAME_CARD_MESSAGE_PUSH = "push";

    public static final String ITEM_NAME_ATTACHMENT_PIC = "attachment_pic";//发送图片消息ID
    public static final String ITEM_NAME_ATTACHMENT_CAMERA = "attachment_camera";//发送拍摄消息ID
    public static final String ITEM_NAME_ATTACHMENT_LOCATION = "attachment_location";//发送位置消息
    public static final String ITEM_NAME_ATTACHMENT_REMIND = "attachment_remind_message";//发送稍后联系消息
    public static final String ITEM_NAME_ATTACHMENT_FILE = "attachment_file";//发送文件消息
    public static final String ITEM_NAME_ATTACHMENT_LUCKY = "attachment_lucky_message";//发送立时红包消息
    public static final String ITEM_NAME_ATTACHMENT_COLLECT = "attachment_collect";//发送收藏
    public static final String ITEM_NAME_ATTACHMENT_REPLY = "attachment_reply_message";//发送留言
    public static final String ITEM_NAME_ATTACHMENT_PLUS = "attachment_bar";//点击添加按钮
    public static final String ITEM_NAME_CLICE_OFF_WORK = "off_work";//点击下班在通讯录页面
    public static final String ITEM_NAME_CLICK_EMOTIN_BTN = "emotion_button"; //点击聊天页面的表情按钮
    public static final String ITEM_NAME_CHAT_RECORD_FORWARD_CLICK = "chat_record_forward_click"; //点击聊天记录转发按钮
    public static final String ITEM_NAME_CHAT_RECORD_FORWARD_WECHAT_CLICK = "chat_record_forward_wechat_click"; //点击聊天记录发送微信
    /**
     * Differs from ITEM_NAME_CHAT_RECORD_SHARE_TO_WX_FROM_MESSAGE_LIST ("share_chat_wx") only by
     * the "_1" suffix. The two values must stay distinct for an equals check to tell the two
     * sources apart.
     */
    public static final String ITEM_NAME_CHAT_RECORD_SHARE_TO_WX = "share_chat_wx_1"; //聊天记录分享到第三方应用

    public static final String ITEM_NAME_CLEAN_THREE_M_USE = "clean_three_m_use";//清理3M以上聊天记录
    public static final String ITEM_NAME_CLEAN_THREE_M_SIZE = "clean_three_m_size";
    public static final String ITEM_NAME_CLEAN_USE = "clean_use";//清理
    public static final String ITEM_NAME_CLEAN_SIZE = "clean_size";//清理聊天记录大小
    public static final String ITEM_NAME_CLEAN_MSGLIST_USE = "clean_msglist_use";
    public static final String ITEM_NAME_CLEAN_MSGLIST_SIZE = "clean_msglist_size";
    public static final String ITEM_NAME_CLEAN_FILELIST_USE = "clean_filelist_use";
    public static final String ITEM_NAME_CLEAN_FILELIST_SIZE = "clean_filelist_size";


    public static final String ITEM_NAME_ACCESS_MESSAGE = "access_message_tab";//进入消息页面
    public static final String ITEM_NAME_ACCESS_CONTACTS = "access_contacts_tab";//点击通讯录
    public static final String ITEM_NAME_ACCESS_PLUS = "access_plus_tab";//点击更多
    public static final String ITEM_NAME_ACCESS_PERSONAL = "access_personal_tab";//点击我的

    public static final String ITEM_NAME_APP_CLICK = "rtx_wework_app_click";//点击应用列表内的应用

    public static final String ITEM_NAME_ACTIVE_INPUT_BOX = "activating_input_box";//激活输入框
    public static final String ITEM_NAME_APP_ENTER = "appcenter";//进入应用中心

    public static final int ID_AUTH_NATIVE_GUIDE = 78503141;
    public static final int ID_RED_ENVELOPE = 80000164;
    public static final int ID_CLEAN_STORAGE = 78502607;

    public static final int ID_ADD_RECEIPTION = 78502585;
    public static final int ID_CONVERSATION_LOCATION = 78502982;//会话内位置分享
    /**
     * Same value, 78502618, as ID_CONVERSATION_SEND_MULTI_KEY. They are separate literals, so both
     * have to be edited together if they are to stay equal.
     */
    public static final int ID_CONVERSATION = 78502618;

    public static final int ID_CORP_MAIL_VERIFY = 78502641; //通讯录管理员企业邮箱认证

    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_AGREE = "checkApplication_profile_agree";          //工作台 - 请同意 -入群申请 - 同意
    public static final String ITEM_NAME_CHECKAPPLICATION_DETAIL_REFUSE = "checkApplication_profile_refuse";        //工作台 - 请同意 -入群申请 - 拒绝
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_AGREE = "checkApplication_card_agree";               //消息 - 请同意 -入群申请 - 同意
    public static final String ITEM_NAME_CHECKAPPLICATION_CARD_REFUSE = "checkApplication_card_refuse";             //消息 - 请同意 -入群申请 - 拒绝

    public static final String ITEM_NAME_ADD_PARTY_CLICK = "contact_addParty_click";
    public static final String ITEM_NAME_ADD_PARTY_SAVE = "contact_addParty_save";

    public static final String ITEM_NAME_ADD_KEYMAN = "add_keyman";       //设置关键人

    public static final String ITEM_NAME_BGPIC_GROUP_SYS = "bgpic_group_sys";
    public static final String ITEM_NAME_BGPIC_SINGLE_SYS = "bgpic_single_sys";
    public static final String ITEM_NAME_BGPIC_ALL_SYS = "bgpic_all_sys";
    public static final String ITEM_NAME_BGPIC_GROUP_CAM = "bgpic_group_cam";
    public static final String ITEM_NAME_BGPIC_SINGLE_CAM = "bgpic_single_cam";
    public static final String ITEM_NAME_BGPIC_ALL_CAM = "bgpic_all_cam";
    public static final String ITEM_NAME_BGPIC_GROUP_LOCAL = "bgpic_group_local";
    public static final String ITEM_NAME_BGPIC_SINGLE_LOCAL = "bgpic_single_local";
    public static final String ITEM_NAME_BGPIC_ALL_LOCAL = "bgpic_all_local";
}
