/*
 * Live status codes; value 1 is not defined between living and error.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

public interface CloudLiveStatus {
    int STATUS_NONE   = -1;         // 无状态
    int STATUS_LIVING = 0;          // 直播中
    int STATUS_ERROR  = 2;          // 错误
}
