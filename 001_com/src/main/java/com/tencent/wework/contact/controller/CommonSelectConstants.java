/*
 * Fixed numeric selection limits and one boolean switch. As interface fields they are implicitly
 * public static final constants, so callers compile the values into their own code and must be
 * rebuilt to pick up any change.
 */
package com.tencent.wework.contact.controller;

public interface CommonSelectConstants {
    public static final int DEFAULT_SELECT_MAX_COUNT = 2000;                          //默认选人上限2000人
    public static final int MULTI_SELECT_MAX_COUNT = 300;                             //多选上限
    public static final int WORK_LOG_CC_MAX_COUNT = 20;                               //工作日志抄送人数上限
    public static final int CLOUD_DISK_SELECT_MAX_COUNT = 300;                        //云盘选择上限
    public static final int JSAPI_SELECT_MAX_COUNT = 2000;
    public static final int RED_ENV_SELECT_MAX_COUNT = 3; //单人红包 选人上限
    public static final int PSTN_SELECT_MAX_COUNT = 8; //PSTN 选人上限
    public static final int VOIP_SELECT_MAX_COUNT = 16;//多人音视频 选人上限
    /**
     * Set below VOIP_SELECT_MAX_COUNT (9 versus 16), so this default stays within that cap.
     */
    public static final int VOIP_SELECT_DEFAULT_COUNT = 9;//多人音视频 默认选人上限
    public static final int FORWARD_MSG_MULTI_LIMIT = 9;//转发多条消息 选人个数

    //非手机号筛选开关
    public static final boolean NON_MOBILE_FILTER_ENABLED = true;
}
