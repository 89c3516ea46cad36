/*
 * Integer constants for the two setting screens, with a source-only IntDef so lint checks that
 * annotated ints take just these values.
 */
package com.tencent.wework.login.controller;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginSettingType {
    public static final int TYPE_ORG_DOMAIN = 1;
    public static final int TYPE_SERVER_SETTION = 2;

    @IntDef({TYPE_ORG_DOMAIN, TYPE_SERVER_SETTION})
    @IntRange(from= TYPE_ORG_DOMAIN, to=TYPE_SERVER_SETTION)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
