/*
 * Holds shared constants: a default channel id, log tags in DebugTag, event topic strings in
 * GlobalEvent, and integer message codes in GlobalEvent.MsgCode. Fields declared inside the
 * interface and its nested class are implicitly public static final, so they are read without any
 * instance. Topics are plain strings, so a sender and a receiver match only when they use the same
 * constant.
 */
package com.tencent.pb.common.config;

/**
 * GlobalDefine for the definition of system event topic, BW message code, etc.
 *
 */
public final class GlobalDefine {

    /**
     * Nothing in this class reads it; it is only a public value for other code.
     */
    public final static int DEFAULT_CHANELID = 200001;

    /**
     * The debug tag
     *
     */
    public final class DebugTag {

        /**
         * DebugTag is a non-static inner class, but these compile-time constant strings are still
         * reached as GlobalDefine.DebugTag.WARN with no instance.
         */
        public static final String WARN = "warn";

        public static final String TELLOCATION_FINDER = "TelLocationFinder";

        public static final String DUAL_SIM = "dual_sim";
    }

    /**
     * The GlobalEvent including msgcode & topic
     *
     */
    public interface GlobalEvent {
        // 系统热播播报事件
        String TOPIC_NEW_NOTIFY_MSG = "topic_new_notify_msg";
        //屏幕黑屏通知
        String TOPIC_PROXIMITY = "topic_proximity";
        //音量键等系统事件
        String TOPIC_SYSTEM_KEY_EVENT = "topic_system_key_event";
        //绑定手机回调事件
        String TOPIC_BIND_MOBILE_OTHER = "topic_bind_mobile_other";
        //修改手机回调事件
        String TOPIC_CHANGE_MOBILE_MSG = "topic_change_mobile_msg";
        // 网络状态变化
        String TOPIC_NETWORK_CHANGE = "GLOBAL_TOPIC_NETWORK_CHANGE";
        // 会话刷新
        String TOPIC_MEETING_SYNC = "topic_meeting_sync";
        // 刷新红点
        String TOPIC_REFRESH_RED_POINT = "topic_refresh_red_point";

        /**
         * The MsgCode @TopicEvent
         *
         */
        class MsgCode {
            /**
             * The codes run from 1 through 33, each used once, so a receiver can tell them apart
             * by value alone. A new code needs an unused value such as 34.
             */
            public static final int CONTACT_CHANGE = 1;
            public static final int WIFI_VERIFY_REDIRECTED = 2;
            public static final int READ_STATUS_UNREAD_MSG_CHANGE = 3;
            public static final int READ_STATUS_DRAFT_CHANGE = 4;
            public static final int READ_STATUS_INTERCEPT = 5;
            // 存储空间不够
            public static final int FILEOBS_SD_AVAILABLE_LOW = 6;
            // 存储空间小于阈值
            public static final int FILEOBS_SD_UPTOTHRESHOLD = 7;

            public static final int TMS_BLOCKED_CALL = 8;
            public static final int TMS_BLOCKED_SMS = 9;
            public static final int MSG_DATA_CHANGE = 10;
            public static final int TMS_CALLLOG_UPDATED = 11;
            public static final int TMS_SMSLOG_UPDATED = 12;
            // 收到短信，会话序列号有改变
            public static final int MSG_THREAD_ID_CHANGE = 13;
            // 短信发送失败
            public static final int SMS_SEND_FAIL = 14;
            // 插件后台运行通知
            public static final int PLUGIN_START = 15;
            // 屏幕唤醒通知
            public static final int SCREEN_ON = 16;
            // 屏幕关闭
            public static final int SCREEN_OFF = 17;
            // 用户没有登录，需要先去注册
            public static final int NEED_GO_REGISTER = 18;
            //设置密码页用户已经解锁
            public static final int USER_PRESENT = 19;
            // 设置账号页，长连接断开后，登录状态更新为未登录
            public static final int NETWORK_LONGLINK_DISCONNECTED = 20;
            // 网络状态从无到有的变化
            public static final int NETWORK_CHANGE_CONNECTED_ONCE = 21;
            // 在上传通讯录登录账号被注销时切换到通讯录页
            public static final int SWITCH_TO_CONTACTS_TAB = 22;
            // 登录提交成功
            public static final int SUCCESS = 23;
            // 登录提交失败
            public static final int ERROR = 24;
            // 呼出挂断时长为0通知
            public static final int SYSCALL_OUT_FINISH_NO_DURATION = 25;
            // 手机被其它微信账号绑定事件
            public static final int ACCOUNT_MOBILE_BIND_OTHER = 26;
            // 绑定手机号到和被抢手机号解绑事件
            public static final int ACCOUNT_MOBILE_UNBIND_OK = 27;
            // 绑定手机号到和被抢手机号解绑事件
            public static final int ACCOUNT_MOBILE_UNBIND_ERROR = 28;
            // 登录失败，存在老版本，提示老用户推荐页刷新
            public static final int SYSCALL_FRESH_OPEN_INVITE_DLG = 29;
            // 未授权情况下，点击了绑定手机按钮，授权成功后跳转绑定手机页
            public static final int AUTH_SUC_TO_BIND_MOBILE = 30;
            // 注册首次进入填写国家信息，填写后相应刷新页面
            public static final int SYSCALL_FRESH_OPEN_COUNTRY_CODE_DLG = 31;
            // 语音录制无权限
            public static final int RECORD_NO_AUTH = 32;
            // 网络状态变化
            public static final int NETWORK_CHANGE_ANY = 33;
        }
    }
}
