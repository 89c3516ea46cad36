/*
 * Request status codes and a mutable static flag, kept apart from WXEntryActivity's same-named
 * static fields.
 */
package com.veltevio.wxwork.wxapi;

public final class IWXEntryActivity {

    public static int REQ_FLAG_NULL = -1;
    public static int REQ_FLAG_SUCC = 0;
    public static int REQ_FLAG_FAIL = 1;
    public static int REQ_FLAG_WAIT = -2;

    public static int isSuccessFlag = REQ_FLAG_NULL;
}
