/*
 * Public compile-time string constants for web code; callers inline them, so changes need
 * recompiling.
 */
package com.tencent.wework.common.web.api;

public class WebKey {
    public static final String APPID_WX = "YOUR_WX_APP_ID";
    public static final String APPID_XW = "YOUR_XW_APP_ID";
    public static final String EXTRA_KEY_PARAM = "extra_key_param";
}
