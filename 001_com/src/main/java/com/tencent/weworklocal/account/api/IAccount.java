/*
 * Declares the account query API: login and profile state, the corp, vid and gid ids, the login
 * user and its info, the Wx nickname and admin status.
 */
package com.tencent.weworklocal.account.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

@ImplApi(name = "com.tencent.weworklocal.account.AccountApiImpl")
public interface IAccount extends IApi {


    static IAccount get() {
        return MK.service(IAccount.class);
    }

    boolean isCurrentProfileLogin();

    long getCorpId();

    long getVid();

    long getGid();

    boolean isProfileExist();

    User getLoginUser();

    String getWxNickName();

    void notifyWxInfoChange(GrandLogin.WxInfo wxInfo);

    long getLoginUserId();

    long getCurrentVid();

    boolean isCurrentUserEnterpriseAdmin();

    UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate);

    UserInfo getLoginUserInfo();
}
