/*
 * Integer codes naming where a mobile verify flow was entered from.
 */
package com.tencent.wework.login.api;

public interface LoginMobileVerifyActivity_SourceType {

    int SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL = 1;

    int SOURCE_FROM_LOGIN = 2;

    // 从账号设置里面进入
    int SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE = 3;

}
