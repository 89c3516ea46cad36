/*
 * Groups the integer and topic constants for offline messages: message types, send states and the
 * event topics with their message codes.
 */
package com.tencent.wecall.pbqcmsg.config;

public class PbQcMsgDefine {
    public static final String DATA_TAG = "PbQcMsgData";

    /**
     * Message type codes for PbQcMsgItem.mMsgType.
     */
    public static class PbQcMsgType {
        public static final int TYPE_TEXT = 1; // 文本消息
        public static final int TYPE_IMG = 2; // 图片消息
        public static final int TYPE_VOICE = 3; // 音频消息
    }

    /**
     * Send state codes for PbQcMsgItem.mMsgStatus; 0 is the default for a new item.
     */
    public static class PbQcMsgStatus {
        public static final int STATUS_DEFAULT = 0;
        public static final int STATUS_SENDING = 1;
        public static final int STATUS_FAILED = 2; // 失败
    }

    /**
     * Codes are numbered per topic, and 1 and 2 appear under both topics, so a code only
     * identifies an event together with its topic.
     */
    public static class PbQcMsgEvent {
        public static final String PB_QC_MSG_TOPIC = "pb_qc_msg_topic";
        public static final int PB_QC_MSG_MSGCODE_RECEIVED = 2; // 收到离线消息
        public static final int PB_QC_MSG_MSGCODE_SEND_STATUS_CHANGE = 1; // 发送状态变化

        public static final String PB_QC_MSG_ACCOUNT_CHANGE_TOPIC = "pb_qc_msg_account_change_topic";
        public static final int PB_QC_MSG_MSGCODE_ACCOUNT_MSGCODE_INIT = 1; // Account init
        public static final int PB_QC_MSG_MSGCODE_ACCOUNT_MSGCODE_CHANGE = 2; // Account change
    }
}
