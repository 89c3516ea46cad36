/*
 * Declares a single negative integer error code as a compile-time constant.
 */
package com.tencent.wework.cloud_live.trtc.config;

public class TXLiteAVCodeExt {

    public static final int ERR_ROOM_REQUEST_ENTER_ROOM_TIMEOUT = -3307;               //请求进房超时
}
