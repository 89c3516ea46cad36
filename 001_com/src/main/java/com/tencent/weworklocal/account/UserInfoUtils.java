package com.tencent.weworklocal.account;

import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.model.User;

/**
 * Corp facts of a member that depend on which deployment the member comes from.
 */
public class UserInfoUtils {

    /**
     * The short name the member's corp shows to outside contacts, "" when unknown.
     */
    public static String getExternalCorpName(UserInfo userInfo) {
        if (userInfo == null || userInfo.mUser == null) {
            return "";
        }
        return userInfo.mUser.getCorpName();
    }

    /**
     * The corp the member really belongs to: for a member known from the cloud service its cloud
     * corp, else the local one.
     */
    public static long getRealCropId(User user) {
        if (user == null) {
            return 0;
        }
        com.tencent.wework.foundation.model.User saasUser = user.getSaasUser();
        if (saasUser != null && saasUser.getCorpId() > 0) {
            return saasUser.getCorpId();
        }
        return user.getCorpId();
    }
}
