/*
 * Standalone copy of JumpUtils.CommonExtraKey with the same values, so either set of constants
 * names the same intent extras.
 */
package com.tencent.wework.common.utils;

public interface JumpUtils_CommonExtraKey {
    public static final String EXTRA_AUTH_TYPE = "extra_auth_type";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_WEB_REQUEST_URL = "extra_web_url";
    public static final String EXTRA_WEB_SUB_TITLE = "extra_web_sub_title";
    public static final String EXTRA_WEB_TITLE = "extra_web_title";
}
