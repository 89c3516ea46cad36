package com.tencent.wework.statistics;

/**
 * Holds only String constants naming statistics items. Each one is a compile-time constant, so the
 * Java compiler copies the literal into every class that reads it. A changed value reaches those
 * classes only after they are recompiled too. The value, not the constant name, is the item's
 * identity, and the two often differ in wording and letter case. Rename constants freely, but keep
 * values byte for byte, and keep each value distinct from every other one here.
 */
public class SS {

    /**
     * This value and the next share the "code_file_" prefix but are separate items; an open and a
     * change are never folded into one key.
     */
    public static final String ITEM_NAME_CODE_FILE_OPEN = "code_file_open";
    public static final String ITEM_NAME_CODE_FILE_CHANGE = "code_file_change";

    /**
     * The failure value ends in "fail" while the next line's success value spells out "success"
     * although its constant says SUCC. Keep each suffix as written.
     */
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_FAIL = "enterprise_login_fail";
    public static final String ITEM_NAME_ENTERPRISE_LOGIN_SUCC = "enterprise_login_success";

    // 表情
    public static final String ITEM_NAME_EMOJI_MAKE_EMOJI = "makeup_emoticon";
    /**
     * Both ways of adding an emoticon have their own key. A picture becomes "pic_to_emoticon",
     * while collecting an existing one, on the next line, is "collect_emoticon".
     */
    public static final String ITEM_NAME_EMOJI_ADD_VIA_PIC = "pic_to_emoticon";
    public static final String ITEM_NAME_EMOJI_ADD_VIA_EMO = "collect_emoticon";

    /**
     * These three values describe emoticon making as an average, an increment and a running total.
     * The ALL constant's value is "cumulant_emoticon", not a word built from its name.
     */
    public static final String ITEM_NAME_EMOJI_AVERAGE_EMOJI_MAKE = "average_emoticon";
    public static final String ITEM_NAME_EMOJI_INCREMENT_EMOJI_MAKE = "increment_emoticon";
    public static final String ITEM_NAME_EMOJI_ALL_EMOJI_MAKE = "cumulant_emoticon";

    /**
     * The three send counts share the "sendamount_" prefix and differ only in the trailing kind:
     * recommended, self-made and gif.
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
     * This value and ITEM_NAME_EXTERNALCONTACT_QRCODE_ME just above it differ only in word order
     * and case, "Me_QRCode" against "QRCode_me". They are two separate keys and must not be
     * swapped.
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
     * The Javadoc above ITEM_NAME_EXTERNALCONTACT_ADD_ENTER does not cover this constant, and its
     * value "ExternalContact_add_new" is its own key.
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
     * This constant has no Javadoc of its own. The comment two entries up belongs to
     * ITEM_NAME_EXTERNALCONTACT_PROFILE_NOTNAMEVERIFY, not to this value.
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
     * The add-single-chat group uses the "contact_addSingle_" prefix. The click is on the line
     * above, and success and full edit follow, so each step of the flow keeps its own key.
     */
    public static final String ITEM_NAME_CONTACT_ADDSINGLE_SUCC = "contact_addSingle_succ";
    /**
     * Full edit ends in "fullEdit" with the capital E; the value is kept in this camel case.
     */
    public static final String ITEM_NAME_CONTACT_ADDSINGLE_FULLEDIT = "contact_addSingle_fullEdit";

    // 聊天
    public static final String ITEM_NAME_CLICK_VOICE_BTN = "voice_button";
    /**
     * The chat keys are lowercase snake case with no "ExternalContact_" or "contact_" prefix,
     * unlike the contact groups above.
     */
    public static final String ITEM_NAME_CLICK_TEXT_BTN = "text_button";
    public static final String ITEM_NAME_CLICK_SHORT_BREAK = "short_break";
    /**
     * This value repeats the "click_" word that the constant name also carries. Other keys in this
     * block drop it.
     */
    public static final String ITEM_NAME_CLICK_FORWARD_HISTORY_ROOM = "click_forward_history_room";
    /**
     * The small and big invite entries are separate keys. They differ only in the "_small" or
     * "_big" suffix.
     */
    public static final String ITEM_NAME_CLICK_ITILHB_INVITE_SMALL = "click_itilhb_invite_small";
    public static final String ITEM_NAME_CLICK_ITILHB_INVITE_BIG = "click_itilhb_invite_big";
    /**
     * The constant says NEW_MSG_NOTICE, but its value is the short "close_tips". The next two
     * keys, "close_keyman_tips" and "close_only_keyman_tips", are distinct items, not variants of
     * this one.
     */
    public static final String ITEM_NAME_CLOSE_NEW_MSG_NOTICE = "close_tips";
    public static final String ITEM_NAME_CLOSE_KEY_MAN_TIPS = "close_keyman_tips";
    public static final String ITEM_NAME_CLOSE_ONLY_KEYMAN_TIPS = "close_only_keyman_tips";
    /**
     * Deleting a key man has its own key, apart from the two tip-closing keys above.
     */
    public static final String ITEM_NAME_DEL_KEYMAN = "del_keyman";
    public static final String ITEM_NAME_CLOSE_MUSIC = "close_music";
    /**
     * The value is "end_continuous_reply", which matches the constant name word for word.
     */
    public static final String ITEM_NAME_END_CONTINUOUS_REPLY = "end_continuous_reply";

    // 会话设置
    public static final String ITEM_NAME_CONV_ADD_MEMBER_SETTING = "add_member_setting";
    /**
     * Adding a member from the member list is "add_member_memberlist". The same action from the
     * settings page, one line up, is "add_member_setting".
     */
    public static final String ITEM_NAME_CONV_ADD_MEMBER_LIST = "add_member_memberlist";
    public static final String ITEM_NAME_CONV_CHECK_MEMBERLIST = "check_memberlist";
    public static final String ITEM_NAME_CONV_REMOVE_MEMBER = "remove_member";
    public static final String ITEM_NAME_CONV_ENTER_PROFILE = "enter_profile_conversation";
    /**
     * The constant is spelled PROTRAIT, while its value is "cue_portrait". Only the value counts
     * as the key.
     */
    public static final String ITEM_NAME_CONV_CUE_PROTRAIT = "cue_portrait";
    /**
     * The setting keys put the action first and "_conversation" last, as in
     * "nondisturb_conversation", "top_conversation" and "exit_conversation".
     */
    public static final String ITEM_NAME_CONV_NONDISTURB = "nondisturb_conversation";
    public static final String ITEM_NAME_CONV_SET_TOP = "top_conversation";
    public static final String ITEM_NAME_CONV_EXIT = "exit_conversation";

    /**
     * "enter_conversation" is a separate key from "enter_profile_conversation" and
     * "enter_conversation_setting", though all three start or end with the same words.
     */
    public static final String ITEM_NAME_ENTER_CONVERSATION = "enter_conversation";
    public static final String ITEM_NAME_ENTER_CONV_SETTING = "enter_conversation_setting";
    public static final String ITEM_NAME_ENTER_ENTERPRISE = "enter_enterprise";
    /**
     * The right-click menu actions copy, delete and collect each end in "_right_mouse".
     */
    public static final String ITEM_NAME_COPY_RIGHT_MOUSE = "copy_right_mouse";
    public static final String ITEM_NAME_DELETE_RIGHT_MOUSE = "delete_right_mouse";
    public static final String ITEM_NAME_COLLECT_RIGHT_MOUSE = "collect_right_mouse";

    // 双击消息
    public static final String ITEM_NAME_DOUBLE_CLICK_MESSAGE_TAP_BUBBLE = "double_click_message_tap_bubble";
    /**
     * The two double-click keys differ only by "no_" before "bubble". Which one is sent is decided
     * outside this class.
     */
    public static final String ITEM_NAME_DOUBLE_CLICK_MESSAGE_TAP_NO_BUBBLE = "double_click_message_tap_no_bubble";

    //    最近添加的通讯录补全
    public static final String ITEM_NAME_COMPLEMENT_PHONE_SUCCESS = "complement_phone_success";
    /**
     * Phone completion success and failure are separate keys, split only by their last word.
     */
    public static final String ITEM_NAME_COMPLEMENT_PHONE_FAIL = "complement_phone_fail";

    // 代码消息在移动端查看
    public static final String ITEM_NAME_CODE_MSG_MOBILE_VIEW = "code_msg_mobile_view";

    //复杂类型消息预览 ptop--P2P文件消息；offline_file--离线文件消息
    public static final String ITEM_NAME_COMPLEX_P2P_MSG_PREVIEW = "complex_ptop_filemsg_preview";
    /**
     * The comment above explains "ptop" for the peer-to-peer file preview on the line above. The
     * offline file preview has its own key, "complex_offline_filemsg_preview".
     */
    public static final String ITEM_NAME_COMPLEX_OFFLINE_MSG_PREVIEW = "complex_offline_filemsg_preview";
}
