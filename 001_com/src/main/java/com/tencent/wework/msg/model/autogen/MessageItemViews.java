/*
 * Gives every kind of chat message row a fixed int id. Ids are split by content and, for many
 * kinds, into an outgoing and an incoming variant. The ids live in the nested ViewType interface
 * and run without a gap from 0 to 240. TYPE_COUNT beside it holds how many there are, so an int v
 * is a declared id exactly when 0 <= v < TYPE_COUNT. There are no methods and no mutable state,
 * only compile-time int constants that any code can read without an instance.
 */
package com.tencent.wework.msg.model.autogen;

/**
 * Every field in an interface is implicitly public, static and final, so these values are read as
 * MessageItemViews.TYPE_COUNT or MessageItemViews.ViewType.NAME. No object has to be created, and
 * no code can reassign them.
 */
public interface MessageItemViews {

  /**
   * A class that implements MessageItemViews can name TYPE_COUNT directly but still reaches these
   * ids through ViewType. Implementing the outer interface does not bring the nested interface's
   * fields into scope; implementing ViewType itself would. Being constant ints, the ids can serve
   * as case labels in a switch.
   */
  public interface ViewType {
    /**
     * Each id is one higher than the one before, apart from 91 and 92, which are declared in
     * reverse order further down. The values therefore cover 0 through 240 with no gap and no
     * repeat. An array sized by TYPE_COUNT and indexed by a view type stays in bounds only while
     * that holds.
     */
    public static final int MESSAGE_VIEW_TYPE_TEXT_OUTGOING = 0; // 出 文本消息
    public static final int MESSAGE_VIEW_TYPE_IMAGE_OUTGOING = 1; // 出 图片消息
    public static final int MESSAGE_VIEW_TYPE_FILE_OUTGOING = 2; // 出消息 文件消息
    public static final int MESSAGE_VIEW_TYPE_VOICE_OUTGOING = 3; // 出消息 语音消息
    /**
     * An id with no direction suffix, such as this one, has a single value whichever side the
     * message came from. Only some kinds are split into separate outgoing and incoming ids.
     */
    public static final int MESSAGE_VIEW_TYPE_SYSTEM_INFO = 4; // 系统消息
    /**
     * Direction pairs follow no fixed offset. Text goes 0 out and 5 in, image 1 and 6, file 2 and
     * 7. Voice is 3 and 9, because 4 and 8 belong to other types. Code must map each direction
     * through the named constants, never by adding a number to the other side's id.
     */
    public static final int MESSAGE_VIEW_TYPE_TEXT_INCOMING = 5; // 入 文本消息
    public static final int MESSAGE_VIEW_TYPE_IMAGE_INCOMING = 6; // 入 图片消息
    public static final int MESSAGE_VIEW_TYPE_FILE_INCOMING = 7; // 入 文件
    public static final int MESSAGE_VIEW_TYPE_RECEIPTION = 8; // 已读回执
    public static final int MESSAGE_VIEW_TYPE_VOICE_INCOMING = 9; // 入 语音消息
    public static final int MESSAGE_VIEW_TYPE_VIDEO_OUTGOING = 10; // 出消息 视频消息
    public static final int MESSAGE_VIEW_TYPE_VIDEO_INCOMING = 11; // 入 视频消息
    public static final int MESSAGE_VIEW_TYPE_REFERENCE_OUTGOING = 12; // 出 引用消息
    public static final int MESSAGE_VIEW_TYPE_REFERENCE_INCOMING = 13; // 入 引用消息
    /**
     * Location reverses the usual order: incoming is 14 and outgoing 15, while link, just after,
     * is 17 out and 18 in. Parity and order therefore say nothing about direction.
     */
    public static final int MESSAGE_VIEW_TYPE_LOCATION_INCOMING = 14; // 入 定位消息
    public static final int MESSAGE_VIEW_TYPE_LOCATION_OUTGOING = 15; // 出 定位消息
    public static final int MESSAGE_VIEW_TYPE_ADD_MEMBER = 16; // 加人消息
    public static final int MESSAGE_VIEW_TYPE_LINK_OUTGOING = 17; // 出 内部/外部链消息
    public static final int MESSAGE_VIEW_TYPE_LINK_INCOMING = 18; // 入 内部/外部链消息
    /**
     * The same existing comment appears on different ids; 19 here and 134 further down carry
     * identical text. Their values still differ, so only the constant name tells the two types
     * apart.
     */
    public static final int MESSAGE_VIEW_TYPE_APP_ADMIN_INCOMING = 19; // 应用管理 入 消息
    public static final int MESSAGE_VIEW_TYPE_APP_ADMIN_INVITE_MEMBER = 20; // 应用管理 初始化
                                                                            // 邀请成员
    public static final int MESSAGE_VIEW_TYPE_APP_ADMIN_COMMON_TITLE_IMG_BTN_CARD_MSG = 21; // 应用管理 入
                                                                                            // 标题图片按钮卡片
    public static final int MESSAGE_VIEW_TYPE_JOIN_NOTIFY_INCOMING = 22; // 加入通知 入
    public static final int MESSAGE_VIEW_TYPE_CHECKIN_PUSH = 23; // 打卡结果推送
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_APPLY_VOCATION = 24; // 请假
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_APPLY_EXPENSE = 25; // 费用申请
    public static final int MESSAGE_VIEW_TYPE_CLOCK_REACHED = 26; // 闹钟
    public static final int MESSAGE_VIEW_TYPE_APP_ADMIN_PSTN_FREE_GIFT = 27; // 入消息
                                                                             // pstn免费赠送消息卡片
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_OUTGOING = 28; // 出 应用卡片
                                                                     // 目前只处理了图片消息
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_INCOMING = 29; // 进应用卡片
                                                                     // 目前只处理了图片消息
    public static final int MESSAGE_VIEW_TYPE_DYNAMIC_EXPRESSION_INCOMING = 30; // 动态表情
    /**
     * Dynamic expression has incoming at 30 and outgoing at 31, the reverse of the pair at 28 and
     * 29 just above. Neither the lower number nor the even number reliably marks one direction
     * across this interface.
     */
    public static final int MESSAGE_VIEW_TYPE_DYNAMIC_EXPRESSION_OUTGOING = 31; // 动态表情
    /**
     * Both envelope pairs put outgoing first: 32 and 33, then 34 and 35. The 36 after them has a
     * single direction-free id.
     */
    public static final int MESSAGE_VIEW_TYPE_RED_ENVELOP_OUTGOING = 32; // 口令红包（已经发送出去的）
    public static final int MESSAGE_VIEW_TYPE_RED_ENVELOP_INCOMING = 33; // 口令红包（其他对方发的）
    public static final int MESSAGE_VIEW_TYPE_RANDOM_ENVELOP_OUTGOING = 34; // 拼手气红包（已经发送出去的）
    public static final int MESSAGE_VIEW_TYPE_RANDOM_ENVELOP_INCMING = 35; // 拼手气红包（别人发在群里的）
    public static final int MESSAGE_VIEW_TYPE_RED_ENVELOP_ACK_MSG = 36; // 红包通知消息
    public static final int MESSAGE_VIEW_TYPE_PVMERGE_SINGLE_CONV_OUTGOING = 37; // 自己给对方传递图片、文件
    public static final int MESSAGE_VIEW_TYPE_PVMERGE_SINGLE_CONV_INCOMING = 38; // 对方给自己传递图片、文件
    /**
     * Ids 39 to 41 are single ids without a direction variant. Each is one value however the
     * message was sent.
     */
    public static final int MESSAGE_VIEW_TYPE_CARD_BOTH_MSG = 39; // 开放的双向支持的卡片消息
    public static final int MESSAGE_VIEW_TYPE_CARD_PC_MSG = 40; // 开放PC端卡片消息(接收和发送共用一种样式即可)
    public static final int MESSAGE_VIEW_TYPE_CARD_APP_MSG = 41; // 开放APP端卡片消息(接收和发送共用一种样式即可)
    public static final int MESSAGE_VIEW_TYPE_PIC_TXT_MSG = 42; // 图文消息
    public static final int MESSAGE_VIEW_TYPE_TASK_CARD_INCOMING = 43; // 入
                                                                       // 消息
                                                                       // 任务卡片
    public static final int MESSAGE_VIEW_TYPE_TEXT_CARD = 44; // 文本卡片
    public static final int MESSAGE_VIEW_TYPE_PERSONAL_CARD_INCOMING = 45; // 入
                                                                           // 名片卡片
    public static final int MESSAGE_VIEW_TYPE_PERSONAL_CARD = 46; // 名片卡片
    public static final int MESSAGE_VIEW_TYPE_ANNOUNCEMENT_CARD = 47; // 群公告
    public static final int MESSAGE_VIEW_TYPE_CLOUD_DISK_HELPER_CARD = 48; // 云盘消息卡片工具类
                                                                           // 分为入、出和零时卡片
    public static final int MESSAGE_VIEW_TYPE_CLOUD_DISK_CARD_V2 = 49; // 云盘助手没有入、出的卡片，只用item
                                                                       // type类型记录，默认就是入处理
    public static final int MESSAGE_VIEW_TYPE_CLOUD_DISK_COMMENT_REPLY_CARD = 50; // 评论回复卡片，不区分出入
    public static final int MESSAGE_VIEW_TYPE_WRAP_LISHI_CARD = 51; // 会议卡片，包含出
                                                                    // 和入
    public static final int MESSAGE_VIEW_TYPE_LISHI_CARD = 52; // 离世离职新卡片
    public static final int MESSAGE_VIEW_TYPE_RECEIPT_MODE_START_VIEW = 53; // 开始回执消息模式
    /**
     * The pairs from 54 to 59 all put incoming first: 54 and 55, 56 and 57, 58 and 59. The text
     * and image pairs near the top of the list do the opposite.
     */
    public static final int MESSAGE_VIEW_TYPE_COLLEAGUE_BBS_INCOMING = 54; // 站内圈
    public static final int MESSAGE_VIEW_TYPE_COLLEAGUE_BBS_OUGOING = 55; // 站内圈
    public static final int MESSAGE_VIEW_TYPE_NAME_CARD_INCOMING = 56; // 入
                                                                      // 消息
                                                                      // 名片卡片
    public static final int MESSAGE_VIEW_TYPE_NAME_CARD_OUTGOING = 57; // 出
                                                                       // 消息
                                                                       // 名片卡片
    public static final int MESSAGE_VIEW_TYPE_CHECK_IN_RESULT_INCOMING = 58; // 入
                                                                             // 消息
                                                                             // 考勤
                                                                             // 打卡
                                                                             // 结果
    public static final int MESSAGE_VIEW_TYPE_CHECK_IN_RESULT_OUTGOING = 59; // 出
                                                                             // 消息
                                                                             // 考勤
                                                                             // 打卡
                                                                             // 结果
    public static final int MESSAGE_VIEW_TYPE_VIRTUAL_RECOMMEND_NEW_CORP_INCOMING = 60; // 邀请关联企业
    public static final int MESSAGE_VIEW_TYPE_VIRTUAL_INVITE_MEMBER_ENTER = 61; // 同意邀请关联企业的通知
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_APPLY_COMMON = 62; // 工作流审批 通用消息
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_JOURNAL_INCOMING = 63; // 收主题
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_JOURNAL_OUTGOING = 64; // 发主题
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_JOURNAL_DAILY_REPORT = 65; // 日志日报
    public static final int MESSAGE_VIEW_TYPE_ATTENDANCE_SUMMARY = 66; // 考勤图文消息卡片
    /**
     * Encrypt-fail incoming is 67 and outgoing 68. The cloud disk zone pair at 71 and 72 follows
     * the same order, while 69, 70 and 73 are single ids.
     */
    public static final int MESSAGE_VIEW_TYPE_ENCRYPT_FAIL_INCOMING = 67; // 入
                                                                          // 本地加密失败提醒
    public static final int MESSAGE_VIEW_TYPE_ENCRYPT_FAIL_OUTGOING = 68; // 出
                                                                          // 本地加密失败提醒
    public static final int MESSAGE_VIEW_TYPE_INVOICE_CHANGE_INCOMING = 69; // 入
                                                                           // 消息
                                                                           // 发票变化详情卡片
    public static final int MESSAGE_VIEW_TYPE_RED_PACKET_RANKING_LIST = 70; // 入
                                                                           // 消息
                                                                           // 红包排名卡片
    public static final int MESSAGE_VIEW_TYPE_CLOUD_DISK_ZONE_FEED_INCOMING = 71; // 入
                                                                                  // 云盘空间助手更新卡片
    public static final int MESSAGE_VIEW_TYPE_CLOUD_DISK_ZONE_FEED_OUTGOING = 72; // 出
                                                                                  // 云盘空间助手更新卡片
    public static final int MESSAGE_VIEW_TYPE_RED_ENVELOPE_ITIL_ADMIN_INCOMING = 73; // 红包助手入
                                                                                     // 卡片消息
    public static final int MESSAGE_VIEW_TYPE_QYPAY_INCOMING = 74; // 红包入消息
    public static final int MESSAGE_VIEW_TYPE_WORKFLOW_JOURNAL_NOTIFY = 75; // 收发卡片
    public static final int MESSAGE_VIEW_TYPE_QYPAY_ACK = 76; // QY pay入 消息
    public static final int MESSAGE_VIEW_TYPE_COMMON_JOURNAL_CARD = 77; // 通用消息卡片
    public static final int MESSAGE_VIEW_TYPE_COMMON_APPLY_CARD = 78;
    public static final int MESSAGE_VIEW_TYPE_COMMON_CHECK_IN_CARD = 79;
    public static final int MESSAGE_VIEW_TYPE_COMMON_CHECK_IN_SUMMARY_CARD = 80; // 考勤助手汇总信息通知
    public static final int MESSAGE_VIEW_TYPE_QYPAY_COMMON = 81; // 通用会话支付工具类
    public static final int MESSAGE_VIEW_TYPE_COMMON_JOURNAL_COMMENT_CARD = 82;
    /**
     * 83 outgoing and 84 incoming form one pair, like vote at 89 and 90 just below. 85 to 88 have
     * no outgoing or incoming split in their names.
     */
    public static final int MESSAGE_VIEW_TYPE_APP_BRAND_OUTGOING = 83; // 出消息 小程序卡片
                                                                       // 门店
    public static final int MESSAGE_VIEW_TYPE_APP_BRAND_INCOMING = 84; // 入消息
                                                                      // 小程序卡片
    public static final int MESSAGE_VIEW_TYPE_ROOM_NOTIFICATION_SYSTEM = 85; // 系统出消息
    public static final int MESSAGE_VIEW_TYPE_RED_ENVELOPE_DYNAMIC = 86; // 拼手气红包动态切换流程卡片消息
    public static final int MESSAGE_VIEW_TYPE_SELECT_CARD_INCOMING = 87; // 入 选择卡片
    public static final int MESSAGE_VIEW_TYPE_ADMIN_MESSAGE_IMAGE_BTN_INCOMING = 88; // 入
                                                                                     // 消息
                                                                                     // 图文按钮助手卡片
    public static final int MESSAGE_VIEW_TYPE_VOTE_OUTGOING = 89; // 投票
    public static final int MESSAGE_VIEW_TYPE_VOTE_INCOMING = 90; // 入消息 投票
    /**
     * This line holds 92 and is declared before 91, so the source reads 90, 92, 91, 93.
     * Declaration order has no effect on a constant's value, and the set stays contiguous. In this
     * pair the outgoing side has the lower number, 91.
     */
    public static final int MESSAGE_VIEW_TYPE_HIGH_LIGHT_CODE_INCOMING = 92; // 高亮卡片
    public static final int MESSAGE_VIEW_TYPE_HIGH_LIGHT_CODE_OUTGOING = 91; // 出消息
                                                                             // 高亮卡片
    public static final int MESSAGE_VIEW_TYPE_TODO_CARD_INCOMING = 93; // 待办卡片
    /**
     * To-do and app store both put incoming first, at 93 and 95. RTX at 97 and 98 puts outgoing
     * first again.
     */
    public static final int MESSAGE_VIEW_TYPE_TODO_CARD_OUTGOING = 94; // 待办卡片
    public static final int MESSAGE_VIEW_TYPE_APP_STORE_INCOMING = 95; // 入消息
    public static final int MESSAGE_VIEW_TYPE_APP_STORE_OUTGOING = 96; // 出消息
                                                                       // 已采购购买卡片
    public static final int MESSAGE_VIEW_TYPE_RTX_SMS_OUTGOING = 97; // RTX出消息 文本卡片
    public static final int MESSAGE_VIEW_TYPE_RTX_SMS_INCOMING = 98; // RTX入消息
                                                                     // 文本卡片
    public static final int MESSAGE_VIEW_TYPE_PAYBILLRS_INCOMING = 99; // 邀请Payment接入推荐
    public static final int MESSAGE_VIEW_TYPE_MULTIPLE_MESSAGE_INCOMING = 100; // 相册消息
    public static final int MESSAGE_VIEW_TYPE_MULTIPLE_MESSAGE_OUTGOING = 101; // 相册出
                                                                               // 消息
    public static final int MESSAGE_VIEW_TYPE_QUOTE_TEXT_MESSAGE_OUTGOING = 102; // 出消息
                                                                                 // 引用文本消息
    public static final int MESSAGE_VIEW_TYPE_QUOTE_TEXT_MESSAGE_INCOMING = 103; // 引用文本消息
    public static final int MESSAGE_VIEW_TYPE_ADD_MEMBER_CONFIRM_ITEM_VIEW = 104; // 加人消息卡片
    /**
     * Ids 105 to 110 are three pairs, each with incoming on the odd value and outgoing on the next
     * even one. For example, 107 is incoming and 108 its outgoing partner.
     */
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_MESSAGE_HAS_HEAD_INCOMING = 105; // 处理文本、类似任务中的消息卡片，有头像
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_MESSAGE_HAS_HEAD_OUTCOMING = 106; // 处理文本这种本应该是右富文本传递的消息卡片
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_TEXT_CARD_MESSAGE_HAS_HEAD_INCOMING = 107; // 入应用卡片——任务文本卡片消息
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_TEXT_CARD_MESSAGE_HAS_HEAD_OUTGOING = 108; // 出应用卡片
                                                                                                 // 任务卡片消息
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_NEWS_CARD_MESSAGE_HAS_HEAD_INCOMING = 109; // 入应用卡片—新闻通知消息有头像消息
    public static final int MESSAGE_VIEW_TYPE_APP_CARD_NEWS_CARD_MESSAGE_HAS_HEAD_OUTGOING = 110; // 出应用卡片——新闻通知消息有头像消息
    /**
     * Only one revoked id exists and it carries no direction. Any withdrawn message maps to 111
     * whatever kind or side it had.
     */
    public static final int MESSAGE_VIEW_TYPE_REVOKED = 111; // 消息撤回
    /**
     * The WeChat kinds from 112 to 119 have their own ids, distinct from plain image 1 and 6, file
     * 2 and 7, video 10 and 11, and dynamic expression 30 and 31. The order inside their pairs
     * also varies: image puts outgoing first at 112, file puts incoming first at 114.
     */
    public static final int MESSAGE_VIEW_TYPE_WECHAT_IMAGE_OUTGOING = 112; // 出微信消息 图片消息
    public static final int MESSAGE_VIEW_TYPE_WECHAT_IMAGE_INCOMING = 113; // 入微信消息 图片消息
    public static final int MESSAGE_VIEW_TYPE_WECHAT_FILE_INCOMING = 114; // 入 微信 文件
    public static final int MESSAGE_VIEW_TYPE_WECHAT_FILE_OUTGOING = 115; // 出微信消息
                                                                          // 文件消息
    public static final int MESSAGE_VIEW_TYPE_WECHAT_VIDEO_OUTGOING = 116; // 出消息
                                                                           // 微信视频消息
    public static final int MESSAGE_VIEW_TYPE_WECHAT_VIDEO_INCOMING = 117; // 入 微信
                                                                           // 视频消息
    public static final int MESSAGE_VIEW_TYPE_WECHAT_DYNAMIC_EXPRESS_OUTGOING = 118; // 微信动态表情
    public static final int MESSAGE_VIEW_TYPE_WECHAT_DYNAMIC_EXPRESS_INCOMING = 119; // 微信动态表情
    public static final int MESSAGE_VIEW_TYPE_MODIFY_MOBILE = 120; // 修改手机号
    public static final int MESSAGE_VIEW_TYPE_JOB_SUMMARY = 121; // 工作汇报置顶卡片
    public static final int MESSAGE_VIEW_TYPE_JOB_SUMMARY_PRAISE = 122; // 工作汇报点赞卡片
    public static final int MESSAGE_VIEW_TYPE_LEAVE_INHERITOR_CARD = 123; // 离职继承消息接收者卡片
    public static final int MESSAGE_VIEW_TYPE_LEAVE_INHERIT_NOTIFY_CARD = 124; // 离职助手，移交他人客户、收到移交客户，S2P上线通知，以及与上下游联系人关联
    public static final int MESSAGE_VIEW_TYPE_LEAVE_INHERIT_SYSTEM_NOTIFY_CHANGE_CONV = 125; // 离职继承文件状态的改变
    /**
     * Calendar incoming is 126 and outgoing 127, and both share one existing comment. 128 is a
     * separate single id.
     */
    public static final int MESSAGE_VIEW_TYPE_CALENDAR_INCOMING = 126; // 日程
    public static final int MESSAGE_VIEW_TYPE_CALENDAR_OUTGOING = 127; // 日程
    public static final int MESSAGE_VIEW_TYPE_CALENDAR_SCHEDULE_NOTIFY = 128; // 日程通知
    public static final int MESSAGE_VIEW_TYPE_CHAT_APPLICATION = 129; // 申请入群信息
    public static final int MESSAGE_VIEW_TYPE_CHAT_APPLICATION_SYSTEM_INFO = 130; // 申请入群回复信息
    /**
     * Read-burn pairs incoming 131 with outgoing 132. 133 directly after has no direction variant.
     */
    public static final int MESSAGE_VIEW_TYPE_READ_BURN_INCOMING = 131; // 阅后即焚入消息
    public static final int MESSAGE_VIEW_TYPE_READ_BURN_OUTGOING = 132; // 阅后即焚出消息
    public static final int MESSAGE_VIEW_TYPE_OUT_FILE_FAIL = 133; // 离线文件失败消息提示
    public static final int MESSAGE_VIEW_TYPE_APP_ADMIN_DEVICE_INCOMING = 134; // 应用管理 入 消息
    public static final int MESSAGE_VIEW_TYPE_CREATE_EXTERNAL_GROUP = 135; // 创建外部群，入
    public static final int MESSAGE_VIEW_TYPE_WE_APP_TEMPLATE_CARD = 136; // webapp模版卡片消息
    /**
     * Markdown is 137 in and 138 out, yet the document pair just below is 141 out and 142 in.
     * Adjacent pairs can use opposite orders.
     */
    public static final int MESSAGE_VIEW_TYPE_MARK_DOWN_INCOMING = 137; // 消息卡片入消息 MarkDown消息
    public static final int MESSAGE_VIEW_TYPE_MARK_DOWN_OUTGOING = 138; // 消息卡片出消息 MarkDown消息
    public static final int MESSAGE_VIEW_TYPE_WEEKLY_USAGE_RATE = 139; // 销售周报卡片
    public static final int MESSAGE_VIEW_TYPE_SUMMARY_TEAM_INTERNAL_CARD = 140; // 团队内部总结卡片
    /**
     * Both document ids share the same existing comment as 143, but 141, 142 and 143 are three
     * distinct values.
     */
    public static final int MESSAGE_VIEW_TYPE_DOCUMENT_OUTGOING = 141; // 文档消息
    public static final int MESSAGE_VIEW_TYPE_DOCUMENT_INCOMMING = 142; // 文档消息
    public static final int MESSAGE_VIEW_TYPE_DOCUMENT_UPDATE_MSG_ITEM_VIEW = 143; // 文档消息
                                                                                   // 格式化消息
    public static final int MESSAGE_VIEW_TYPE_ITIL_HB_DEPART_COL_CARD = 144; // 部门红包采集卡片消息
    public static final int MESSAGE_VIEW_TYPE_SYSTEM_APP_NO_RECV_NEWS_MESSAGE_ITEM_VIEW = 145; // 系统通知消息
                                                                                               // 用于处理消息历史展示，不做接收处理
    public static final int MESSAGE_VIEW_TYPE_COLLECT_OUTGOING = 146; // 发送代收款消息
    public static final int MESSAGE_VIEW_TYPE_COLLECT_INCOMING = 147; // 接收代收款消息
    public static final int MESSAGE_VIEW_TYPE_REMOTE_ASSIST = 148; // 远程协助通知消息
    /**
     * From here on most ids carry no existing comment, so the constant name is the only
     * description in this interface.
     */
    public static final int MESSAGE_VIEW_TYPE_MEETING_OUTGOING = 149;
    public static final int MESSAGE_VIEW_TYPE_MEETING_INCOMING = 150;
    public static final int MESSAGE_VIEW_TYPE_BYTES_MESSAGE = 151;
    public static final int MESSAGE_VIEW_TYPE_ROBOT_CARD_INCOMING = 152;
    public static final int MESSAGE_VIEW_TYPE_ROBOT_CARD_OUTGOING = 153;
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_NOTIFY_MSG = 154; // 待处理客户消息通知
    public static final int MESSAGE_VIEW_TYPE_FINANCIAL_TIPS = 155; // 收钱提醒俏皮话消息
    public static final int MESSAGE_VIEW_TYPE_GENERAL_TEXT_MSG = 156; // 通用文本消息卡片（只有文本）
    /**
     * TCNT doc pairs 157 outgoing with 158 incoming. The TCNT2 ids at 233 to 236 are separate
     * values, so the two sets never collide.
     */
    public static final int MESSAGE_VIEW_TYPE_TCNT_DOC_OUTGOING = 157;
    public static final int MESSAGE_VIEW_TYPE_TCNT_DOC_INCOMING = 158; // 智能文档消息
    public static final int MESSAGE_VIEW_TYPE_MY_CUSTOMER_SERVICE_WELCOME_CARD = 159; // 我的客户-添加客户成功欢迎卡片
    public static final int MESSAGE_VIEW_TYPE_MY_CUSTOMER_SERVICE_SERVICE_CARD = 160; // 我的客户-添加客户成功服务卡片
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_MASS_SEND_MESSAGE_NOTIFY = 161; // 客户端群发消息通知
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_MASS_SEND_MESSAGE_REVIEW_FAILED_NOTIFY = 162; // 客户端群发消息审核未通过通知
    public static final int MESSAGE_VIEW_TYPE_JOBSUMMARY_COMICINFO_MESSAGE_ITEM = 163;
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_WELCOME_MESSAGE_NOTIFY = 164;
    public static final int MESSAGE_VIEW_TYPE_ROOM_ADMIN = 165;
    public static final int MESSAGE_VIEW_TYPE_MEETING_APPOINT = 166;
    public static final int MESSAGE_VIEW_TYPE_MEETING_MISS_CALL = 167;
    public static final int MESSAGE_VIEW_TYPE_MODIFY_MOBILE_ADMIN_CHANGE = 168;
    public static final int MESSAGE_VIEW_TYPE_CLOSE_CLOUD_SERVICE_OPEN_TIPS = 169;
    public static final int MESSAGE_VIEW_TYPE_WECHAT_AUTHORIZATION = 170;
    public static final int MESSAGE_VIEW_TYPE_INVITE_MORE_PARENTS = 171;
    public static final int MESSAGE_VIEW_TYPE_HISTORY_SHARE_INFO = 172;
    public static final int MESSAGE_VIEW_TYPE_GUIDE_NAME_GROUP = 173;
    /**
     * Live card is 174 out and 175 in. App brand live card at 190 and 191 follows the same
     * outgoing-first order with its own ids.
     */
    public static final int MESSAGE_VIEW_TYPE_OUTGOING_LIVE_CARD = 174;
    public static final int MESSAGE_VIEW_TYPE_INCOMING_LIVE_CARD = 175;
    public static final int MESSAGE_VIEW_TYPE_ADMIN_VERIFY_CARD = 176;
    /**
     * Personal meeting, 177 out and 178 in, is a different pair from meeting at 149 and 150. Code
     * that handles both must test both pairs.
     */
    public static final int MESSAGE_VIEW_TYPE_PERSONAL_MEETING_OUTGOING = 177;
    public static final int MESSAGE_VIEW_TYPE_PERSONAL_MEETING_INCOMING = 178;
    public static final int MESSAGE_VIEW_TYPE_PERSONAL_NEW_IDENTITY = 179;
    public static final int MESSAGE_VIEW_TYPE_APPOINTMENT_STATUS_NEW = 180;
    public static final int MESSAGE_VIEW_TYPE_HOMEWORK_NOTIFY_MSG = 181;
    /**
     * Homework at 182 and 183 and school check-in at 184 and 185 both put outgoing first. The
     * school check-in card at 195 is a separate single id.
     */
    public static final int MESSAGE_VIEW_TYPE_OUTGOING_HOMEWOKR_CARD = 182;
    public static final int MESSAGE_VIEW_TYPE_INCOMING_HOMEWOKR_CARD = 183;
    public static final int MESSAGE_VIEW_TYPE_OUTGOING_SCHOOL_CHECKIN_CARD = 184;
    public static final int MESSAGE_VIEW_TYPE_INCOMING_SCHOOL_CHECKIN_CARD = 185;
    public static final int MESSAGE_VIEW_TYPE_WEATHER_ASSISTANT = 186;
    public static final int MESSAGE_VIEW_TYPE_WEATHER_EMERGENCY = 187;
    public static final int MESSAGE_VIEW_TYPE_LIVE_INVITE_CARD = 188;
    public static final int MESSAGE_VIEW_TYPE_MEETING_APPOINT_ADD_NOTIFY = 189;
    public static final int MESSAGE_VIEW_TYPE_OUTGOING_APP_BRAND_LIVE_CARD = 190;
    public static final int MESSAGE_VIEW_TYPE_INCOMING_APP_BRAND_LIVE_CARD = 191;
    public static final int MESSAGE_VIEW_TYPE_WX_ROOM_UPGRADE_CARD = 192;
    public static final int MESSAGE_VIEW_TYPE_LIVE_APPOINT_NOTIFY_CARD = 193;
    public static final int MESSAGE_VIEW_TYPE_LIVE_MISS_NOTIFY_CARD = 194;
    public static final int MESSAGE_VIEW_TYPE_SCHOOL_CHECK_IN_CARD = 195;
    public static final int MESSAGE_VIEW_TYPE_APP_TEMPATE_CARD = 196;
    public static final int MESSAGE_VIEW_TYPE_SUCCESSED_CARD = 197;
    public static final int MESSAGE_VIEW_TYPE_SUCCESSED_CONTROL_MSG = 198;
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_TRANSFER_STATISTIC_CARD = 199;
    public static final int MESSAGE_VIEW_TYPE_CUSTOMER_TRANSFER_TOOL_SUMMARY_CARD = 200;
    /**
     * Blackboard puts outgoing first at 201. The class group notice pair at 207 and 208 follows
     * the same order.
     */
    public static final int MESSAGE_VIEW_TYPE_BLACKBOARD_SHARE_OUTGOINFG_MSG = 201; // 黑板出消息
    public static final int MESSAGE_VIEW_TYPE_BLACKBOARD_SHARE_INCOMEING_MSG = 202; // 黑板入消息
    public static final int MESSAGE_VIEW_TYPE_EXTERNAL_COLLECTION_RESULT_NOTIFICATION = 203; // 外部收集结果通知卡片
    public static final int MESSAGE_VIEW_TYPE_EXTERNAL_COLLECTION_RESULT_CARD = 204; // 收集结果量化通知卡片
    public static final int MESSAGE_VIEW_TYPE_DEDUPLICATION_ADMIN_CARD = 205; // 机构版助手-开通去重功能结果卡片
    public static final int MESSAGE_VIEW_TYPE_DEDUPLICATION_STAFF_CARD = 206; // 机构版去重通知卡片
    public static final int MESSAGE_VIEW_TYPE_CLASS_GROUP_NOTICE_OUTGOING = 207; // 我发给好友的群公告消息
    public static final int MESSAGE_VIEW_TYPE_CLASS_GROUP_NOTICE_INCOMING = 208; // 从好友收到的群公告消息
    public static final int MESSAGE_VIEW_TYPE_CLASS_GROUP_UPGRADE_INCOMING = 209; // 收到的班级群升级通知
    /**
     * The class room notify pair reverses that order with incoming at 210 and outgoing at 211. The
     * acknowledgement at 212 is a single id.
     */
    public static final int MESSAGE_VIEW_TYPE_CLASS_ROOM_NOTIFY_INCOMING = 210; // 收到的班级群广播通知
    public static final int MESSAGE_VIEW_TYPE_CLASS_ROOM_NOTIFY_OUTGOING = 211; // 发出去的班级群广播通知
    public static final int MESSAGE_VIEW_TYPE_CLASS_ROOM_NOTIFY_ACK = 212; // 收到好友班级群广播回执
    public static final int MESSAGE_VIEW_TYPE_QYDISK_AT_ASSISTANT = 213; // 企业网盘@我的文档
    public static final int MESSAGE_VIEW_TYPE_LIVE_SALES = 214; // 直播出售助手-每日成交信息
    public static final int MESSAGE_VIEW_TYPE_ANTI_SPAM_RULE_CONFIGURATION = 215; // 直播出售助手-反骚扰规则配置
    public static final int MESSAGE_VIEW_TYPE_LIVE_SALES_STATISTICS = 216; // 直播出售助手-直播数据分析
    /**
     * Robot message, 217 in and 218 out, is separate from robot card at 152 and 153. A robot row
     * maps to whichever pair its constant names.
     */
    public static final int MESSAGE_VIEW_TYPE_ROBOT_MESSAGE_INCOMING = 217;
    public static final int MESSAGE_VIEW_TYPE_ROBOT_MESSAGE_OUTGOING = 218;
    public static final int MESSAGE_VIEW_TYPE_EXTERNAL_REFUND_CARD = 219; // 外部群跨端退款流程
    /**
     * Journal create pairs outgoing 220 with incoming 221. It is distinct from the journal ids 63,
     * 64 and 65 declared much earlier.
     */
    public static final int MESSAGE_VIEW_TYPE_JOURNAL_CREATE_OUTGOING = 220; // 出 创建日志类消息Item
    public static final int MESSAGE_VIEW_TYPE_JOURNAL_CREATE_INCOMING = 221; // 入
                                                                             // 创建日志类消息Item
    public static final int MESSAGE_VIEW_TYPE_ONLINE_CUSTOMER_SERVICE_TRANSFER = 222;
    public static final int MESSAGE_VIEW_TYPE_APPROVAL_AT = 223;
    public static final int MESSAGE_VIEW_TYPE_PATROL_REPORT = 224;
    public static final int MESSAGE_VIEW_TYPE_RESIDENT_REPORT = 225;
    public static final int MESSAGE_VIEW_TYPE_MASS_NOTICE_MSG = 226;
    public static final int MESSAGE_VIEW_TYPE_EDUCATION_BUREAU_NOTIFY_MSG = 227;
    public static final int MESSAGE_VIEW_TYPE_SCHOOL_BOARD = 228;
    public static final int MESSAGE_VIEW_TYPE_LEARNING_FIELD = 229;
    public static final int MESSAGE_VIEW_TYPE_QYDISK_CARD = 230; // 企业网盘卡片
    public static final int MESSAGE_VIEW_TYPE_DOC_SHARE_APPLY = 231;
    public static final int MESSAGE_VIEW_TYPE_DOC_SHARE_APPROVE = 232;
    public static final int MESSAGE_VIEW_TYPE_TCNT2_DOC_OUTGOING = 233;
    public static final int MESSAGE_VIEW_TYPE_TCNT2_DOC_INCOMING = 234;
    /**
     * The two discuss pairs run in opposite orders. TCNT2 discuss is 235 out and 236 in, while
     * mail doc discuss is 238 in and 239 out.
     */
    public static final int MESSAGE_VIEW_TYPE_TCNT2_DOC_DISCUSS_OUTGOING = 235; // 文档评论通知
    public static final int MESSAGE_VIEW_TYPE_TCNT2_DOC_DISCUSS_INCOMING = 236; // 文档评论通知
    public static final int MESSAGE_VIEW_TYPE_DOC_AT_ASSISTANT = 237; // 微文档@助手
    public static final int MESSAGE_VIEW_TYPE_MAIL_DOC_DISCUSS_INCOMING = 238; // 邮件文档评论通知
    public static final int MESSAGE_VIEW_TYPE_MAIL_DOC_DISCUSS_OUTGOING = 239; // 邮件文档评论出消息
    /**
     * This is the highest id, 240. A type added after it would take 241, and TYPE_COUNT would have
     * to rise to 242 so the count stays one more than the highest id.
     */
    public static final int MESSAGE_VIEW_TYPE_OUT_SAFE_TIPS = 240; // 外部通讯录安全提示
  }

  /**
   * The count is declared in the outer interface, not inside ViewType. Its value 241 equals 240
   * minus 0 plus 1, the number of ids 0 through 240 inclusive. Nothing here ties it to ViewType,
   * so the two must be edited together. As a compile-time constant it is copied into code that
   * uses it when that code is compiled, so a new value reaches that code only after it is rebuilt.
   */
  int TYPE_COUNT = 241; // 视图类型总数
}
