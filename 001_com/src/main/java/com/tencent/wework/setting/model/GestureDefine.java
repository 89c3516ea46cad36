/*
 * Shared keys and values for the gesture and verification pages: intent extra names, verify-type
 * strings passed to the third-party H5 verify page, and page-type codes.
 */
package com.tencent.wework.setting.model;

public interface GestureDefine {
    public static final String ARG_PAGE_TYPE = "arg_page_state";
    public static final String ARG_HAS_CREATE_CERET = "arg_has_create_cert";
    public static final String ARG_FROM_PAGE = "arg_from_page";
    public static final String FROM_CERT_JSAPI = "from_cert_jsapi";

    /**
     * Values passed as the wxworklocal_type query parameter by
     * GesturePasswordManager.get3rdH5VerifyUrl.
     */
    public static final String THIRD_VERIFY_TYPE_INNER = "verify_lock";
    public static final String THIRD_VERIFY_TYPE_FORCE = "force_verify_lock";
    public static final String THIRD_VERIFY_TYPE_MODIFY = "modify_lock";
    public static final String ARG_IS_JSAPI_MULTI_FACTOR = "arg_is_jsapi_multi_factor";

    /**
     * Page-type codes stored under ARG_PAGE_TYPE. From 2 onward each value is double the one
     * before, up to 1024; GesturePasswordManager sends PAGE_TYPE_VERIFY when it opens the lock
     * screen.
     */
    public static final int PAGE_TYPE_SETTING_PWD = 0;
    public static final int PAGE_TYPE_SECOND_SETTING_PWD = 1;
    public static final int PAGE_TYPE_VERIFY = 2;
    public static final int PAGE_TYPE_MODIFY_PWD = 4;
    public static final int PAGE_TYPE_CLOSE_PWD_VERIFY = 8;
    public static final int PAGE_TYPE_MODIFY_PWD_VERIFY = 16;
    public static final int PAGE_TYPE_VERIFY_FINGERPRINT = 32;
    public static final int PAGE_TYPE_VERIFY_GESTURE_CONFIG = 64;
    public static final int PAGE_TYPE_VERIFY_OAUTH = 128;
    public static final int PAGE_TYPE_VERIFY_CA_CERT = 256;
    public static final int PAGE_TYPE_VERIFY_GESTURE_BY_ADMIN = 512;
    public static final int PAGE_TYPE_VERIFY_GESTURE_BY_JSAPI = 1024;
}
