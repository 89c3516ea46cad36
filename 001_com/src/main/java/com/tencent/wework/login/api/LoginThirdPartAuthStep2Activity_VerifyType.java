/*
 * Verify-type codes for the third-party auth second step: email or mobile.
 */
package com.tencent.wework.login.api;

public class LoginThirdPartAuthStep2Activity_VerifyType {

    /**
     * 通过邮箱验证
     */
    public static final int EMAIL = 1;

    /**
     * 通过手机号验证
     */
    public static final int MOBILE = 2;

}
