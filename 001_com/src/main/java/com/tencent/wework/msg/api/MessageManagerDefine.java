/*
 * Message limits and forward-source codes: a 4000 character input cap, and a video size cap of
 * 100*1024*1024 = 104,857,600 bytes.
 */
package com.tencent.wework.msg.api;

/**
 * 消息管理器常量
 */
public interface MessageManagerDefine {

    //输入框字数限制
    int TEXT_MESSAGE_INPUT_LIMIT = 4000;
    long DEFAULT_MAX_VIDEO_SIZE = 100 * 1024 * 1024;

    interface MessageSourceType {

        /**
         * -1 lies outside the 0 to 3 forward kinds and marks no known source.
         */
        int DEFAULT = -1;

        /**
         * 聊天记录里的合并转发
         */
        int MERGE_FORWARD = 0;

        /**
         * 聊天记录里的逐条转发
         */
        int ONE_BY_ONE_FORWARD = 1;

        /**
         * 文件详情里的转发
         */
        int FILE_DETAIL_FORWARD = 2;

        /**
         * 其他（企业通讯录）
         */
        int OTHER_FORWARD = 3;
    }
}
