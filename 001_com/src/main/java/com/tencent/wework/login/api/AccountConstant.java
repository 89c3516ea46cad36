/*
 * Holds shared integer and string constants for the login and account code: logout reason codes,
 * extra key names, two notification ids, two help URLs and scan types. It also defines three
 * nested groups of event codes, for account, message and captcha events. Each group numbers its
 * codes from 1, so the same int means different events in different groups. A receiver must know
 * which group a code belongs to before it reads the code.
 */
package com.tencent.wework.login.api;

public class AccountConstant {
    /**
     * The logout reasons are the distinct values 1 through 5, so a single int tells them apart.
     */
    public static final int LOGOUT_TPYE_DEVICEID_CLEARED = 1;
    public static final int LOGOUT_TPYE_DEVICEID_FORBIDDEN = 2;
    public static final int LOGOUT_TPYE_DEVICEID_BIND_OTHER = 3;
    public static final int LOGOUT_TYPE_DEVICEID_CHANGE = 4;
    public static final int LOGOUT_TYPE_INVALID_VID_FOR_TEST = 5;

    public static final String RTX_LOGIN_PREFIX = "https://qr.oa.tencent.com/login";
    /**
     * These are string key names, so the same literal must be used wherever a value is stored and
     * read under it.
     */
    public static final String EXTRA_LOGOUT_TYPE = "extra_logout_type";
    public static final String EXTRA_SHOW_LOGO_ANIMATION = "extra_show_logo_animation";

    /**
     * The two ids differ, which lets both entries exist at once instead of one replacing the other
     * under the same id.
     */
    public static final int ACCOUNT_NOTIFICATION_ID_PC_LOGIN = 100001;
    public static final int ACCOUNT_NOTIFICATION_ID_PC_AUTO_LOGIN = 100002;
    public static final String LOGIN_BACK_DEVICE_COUNT = "login_back_device_count";
    public static final String VERIFY_CODE_SMS_URL = "https://work.weixin.qq.com/help?person_id=0&doc_id=13129";
    public static final String VERIFY_CODE_EMAIL_URL = "https://kf.qq.com/touch/wxappfaq/160708nABv2q160708YFVv22.html?platform=15";

    /**
     * The scan types are 1 and 2. They share numeric space with the logout codes but form a
     * separate set.
     */
    public static final int SCAN_TYPE_QR_CODE = 1;
    public static final int SCAN_TYPE_BAR_CODE = 2;

    /**
     * Account event codes run without gaps from 1 to 23 and are unique within this class. Code 1
     * here is not the same event as code 1 in MessageEventMsg or CaptchaEventMsg.
     */
    public static class AccountEventMsg {
        // 登录成功
        public static final int ACCOUNT_LOGIN_MSG_SUCCESS = 1;
        // 登出成功
        public static final int ACCOUNT_LOGOUT_MSG_SUCCESS = 2;
        // 需要重新登录
        public static final int ACCOUNT_NEED_RELOGIN = 3;
        // PC登出成功
        public static final int ACCOUNT_PC_LOGOUT = 4;
        // PC登录成功
        public static final int ACCOUNT_PC_LOGININ = 5;
        // 指定PC返回消息
        public static final int ACCOUNT_PC_RECTURN = 6;
        // 账号被强制禁用
        public static final int ACCOUNT_FORCE_DISABLED = 7;
        // 该企业被解散
        public static final int ACCOUNT_DISMISS_CORP = 8;
        // 该企业禁用成员
        public static final int ACCOUNT_CORP_ADMIN_FORBIDUSER = 9;
        // 该企业删除成员
        public static final int ACCOUNT_CORP_ADMIN_DELUSER = 10;
        // 收到自建企业通知
        public static final int ACCOUNT_NEW_SELF_HELP_CORP_NOTIFY = 11;
        // 认证成功,获取authToken成功
        public static final int ACCOUNT_GRAND_LOGIN_SUCCESS = 12;
        // 配置变更
        public static final int ACCOUNT_CORP_CONFIG_CHANGE = 13;
        // 企业claim状态变更
        public static final int ACCOUNT_CORP_CLAIM_STATE_CHANGE = 14;
        // 微信动态信息变更
        public static final int ACCOUNT_WX_INFO_CHANGE = 15;
        // 收到新的虚拟邀请关系企业通知
        public static final int ACCOUNT_NEW_VIRTUAL_INVITE_CORP_NOTIFY = 16;
        // 第三方服务商加密应用,授权变更通知
        public static final int ACCOUNT_THIRD_PART_ENCRYPT_AUTH = 17;
        // 第三方服务商加密应用,企业未开启加密通知
        public static final int ACCOUNT_THIRD_PART_ENCRYPT_OPEN = 18;
        // 多端支持状态变化
        public static final int ACCOUNT_MULTI_DEVICE_STATE_CHANGE = 19;

        /**
         * 需要获取最新的隐私设置
         */
        public static final int ACCOUNT_NEED_PRIVACY_SOC = 20;
        /**
         * 需要用户二次授权绑定微信
         */
        public static final int ACCOUNT_NEED_WECHAT_AUTHORIZATION = 21;

        /**
         * 垃圾消息阻断
         */
        public static final int ACCOUNT_BEEN_SPAM_BLOCK = 22;
        /**
         * 因垃圾消息阻断被踢出
         */
        public static final int ACCOUNT_SPAM_BLOCK_KICK_OUT = 23;
    }

    /**
     * Message event codes are 1 to 3 and then 19 to 23. Values 4 to 18 are not defined in this
     * group.
     */
    public static class MessageEventMsg {
        // 通知新消息列表通知
        public static final int NOTIFY_NEW_MESSAGE = 1;
        // 通知消息栏未读消息个数
        public static final int IMPORTANT_UNREAD_COUNT_CHANGED = 2;
        // 通知消息栏红点
        public static final int RED_POINT_CHANGE = 3;
        // 显示待办入口
        public static final int SHOW_TODO_ENTRANCE = 19;
        // 显示待办提醒
        public static final int SHOW_TODO_NOTICE_MSG = 20;
        // 待办显示次数变化
        public static final int SHOW_TODO_COUNT_CHANGE = 21;
        // 关闭待办提醒框
        public static final int DISSMISS_TODO_ALARM_DIALOG = 22;
        // 假日图标点击次数变化
        public static final int HOLIDAY_CLICK_COUNT_CHANGE = 23;
    }

    /**
     * The captcha codes 1 and 2 overlap the first codes of the other two groups, so the event type
     * alone does not identify them.
     */
    public static class CaptchaEventMsg {
        // 校验验证码成功
        public static final int CHECK_CAPTCHA_SUCCESS_MESSAGE = 1;
        // 校验加密验证码成功
        public static final int CHECK_ENCRYPT_CAPTCHA_SUCCESS_MESSAGE = 2;
    }
}
