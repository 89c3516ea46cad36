/*
 * Integer codes for how the forgot-password flow was entered, by phone (1) or by email (2), plus a
 * source-only Type annotation.
 */
package com.tencent.wework.login.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ForgetPassowrdEnterType {
    public static final int ENTER_TYPE_FIND_PASSWORD_BY_PHONE = 1;  //手机号找回密码
    public static final int ENTER_TYPE_FIND_PASSWORD_BY_EMAIL = 2;  //邮箱找回密码

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
