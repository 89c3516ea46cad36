/*
 * Shared disk constants: a description length limit of 70, an image size string, an event topic
 * name and four event codes.
 */
package com.tencent.wework.qydisk.api;

/**
 * 微盘所有key，统一在这里
 */
public class QyDiskKey {

    public static final int FILE_DESCRIPTION_MAX_LENGTH_LIMIT = 70; // 微盘文件描述最大长度
    public static final String IMAGE_SIZE_256 = "256*256";

    public static class EventTopic {
        public static final String EVENT_TOPIC_CLOUD_DISK_LIST_UPDATE = "event_topic_qy_disk_list_update";
    }

    public static class EventCode {
        /**
         * The event codes run from 0x64 to 0x67, that is, 100 to 103.
         */
        public final static int EVENT_MESSAGE_CODE_ZONE_LIST_UPDATA = 0x64;
        public final static int EVENT_MESSAGE_CODE_FILE_MOVED = 0x65;
        public final static int EVENT_MESSAGE_CODE_FILE_DELETED = 0x66;
        public final static int EVENT_MESSAGE_CODE_FILE_RENAME = 0x67;
    }

}
