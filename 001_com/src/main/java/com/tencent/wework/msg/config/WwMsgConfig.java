/*
 * Static limits for message counts and image sizes and downloads, plus an inclusive ID range for
 * recognizing customer-service users.
 */
package com.tencent.wework.msg.config;

public class WwMsgConfig {
    public final static int CONVERSATION_UNREAD_MAX_COUNT = 99;// 单个会话未读消息最大数目
    public final static int TAB_UNREAD_MAX_COUNT = 99;// 消息模块底部通栏未读消息最大数目
    public final static int IMAGE_MAX_LENGTH = 1920;// 图片保留的最大尺寸

    // 点击原图，自动下载限制
    public final static int IMAGE_DATASIZE_AUTO_DOWNLOAD_LIMIT = 100 * 1024;// 100 k

    public final static long CUSTOMER_SERVICE_VID_BEGIN = 1688850522843491L;
    public final static long CUSTOMER_SERVICE_VID_END = 1688850522853490L;

    /**
     * Both bounds are inclusive, so the range holds END − BEGIN + 1 = 10000 IDs.
     */
    public static boolean isCustomerServiceVid(long vid) {
        return vid >= CUSTOMER_SERVICE_VID_BEGIN && vid <= CUSTOMER_SERVICE_VID_END;
    }

    public final static long WEXIN_WORK_CUSTOMER_SERVICE_VID = 1688850522843493L;

    public final static int PSTN_CONV_ID = 10007;

    public final static long RTX_TEAM_USREID = 1688852792312821L;

    public final static int IMAGE_QUANLITY_LIMIT = 30;// 默认的压缩质量
    public final static int IMAGE_LENGTH_LIMIT = 1920;// 限制的图片的最大边长
    public final static int IMAGE_LONG_IMAGE_LENGTH_LIMIT = 5 * 1024;// long image
}
