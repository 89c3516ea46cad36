/*
 * Holds URL prefixes for handling scanned text. The debug and trial handlers compare the text
 * against them with startsWith.
 */
package com.tencent.wework.appbrand.scheme;

public final class Constants {
    public static final String WXA_URL_PREFIX = "https://mp.weixin.qq.com/a/";
    public static final String TRIAL_PREFIX = "https://work.weixin.qq.com/xcxtrial";
    public static final String SET_TRIAL_URL = "https://work.weixin.qq.com/wework_admin/xcxtrial";
    public static final String TRIAL_ERROR_PRIFIX = "https://work.weixin.qq.com/wework_admin/xcxtrial/error";
}
