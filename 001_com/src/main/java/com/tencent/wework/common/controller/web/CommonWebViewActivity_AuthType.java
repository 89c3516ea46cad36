/*
 * Int codes for the extra_auth_type extra that CommonWebLauncher puts for the web view page.
 */
package com.tencent.wework.common.controller.web;

public interface CommonWebViewActivity_AuthType {
    public static final int AUTH_TYPE_NONE = 0;
    public static final int AUTH_TYPE_ST   = 1;
    public static final int AUTH_TYPE_GM   = 2;
    public static final int AUTH_TYPE_SSO  = 3;
}
