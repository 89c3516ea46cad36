/*
 * Implements the account service by forwarding every call unchanged to the matching static
 * AccountHelper method, and keeps no state of its own. IAccount's @ImplApi annotation names this
 * class as its implementation.
 */
package com.tencent.weworklocal.account;

import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

public class AccountApiImpl implements IAccount {
    @Override
    public boolean isCurrentProfileLogin() {
        return AccountHelper.isCurrentProfileLogin();
    }

    @Override
    public long getCorpId() {
        // Ids come back as long values straight from AccountHelper with no caching here, so each
        // call reflects AccountHelper's current answer.
        return AccountHelper.getCorpId();
    }

    @Override
    public long getVid() {
        return AccountHelper.getVid();
    }

    @Override
    public long getGid() {
        return AccountHelper.getGid();
    }

    @Override
    public boolean isProfileExist() {
        return AccountHelper.isProfileExist();
    }

    @Override
    public User getLoginUser() {
        return AccountHelper.getLoginUser();
    }

    @Override
    public String getWxNickName() {
        return AccountHelper.getWxNickName();
    }

    @Override
    public void notifyWxInfoChange(GrandLogin.WxInfo wxInfo) {
        // Returns nothing; the WxInfo message is handed to AccountHelper as is.
        AccountHelper.notifyWxInfoChange(wxInfo);
    }

    @Override
    public long getLoginUserId() {
        return AccountHelper.getLoginUserId();
    }

    @Override
    public long getCurrentVid() {
        return AccountHelper.getCurrentVid();
    }

    @Override
    public boolean isCurrentUserEnterpriseAdmin() {
        return AccountHelper.isCurrentUserEnterpriseAdmin();
    }

    @Override
    public UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate) {
        // The callback is passed through untouched; the overload below omits it.
        return AccountHelper.getLoginUserInfo(iUserInfoUpdate);
    }

    @Override
    public UserInfo getLoginUserInfo() {
        return AccountHelper.getLoginUserInfo();
    }
}
