/*
 * Declares per-user helpers that read a given User's corp id, display name, mobile phone and
 * gender, and that merge two User objects.
 */
package com.tencent.wework.login.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.weworklocal.foundation.model.User;

@ImplApi(name = "com.tencent.wework.login.plugin.UserApiImpl")
public interface IUser extends IApi {
    User fillUserInfo(User user, User user2);

    long getCorpId(User user);

    String getDisplayName(User user);

    String getDisplayName(User user, boolean showAliasName);

    String getMobilePhone(User user);

    boolean isMale(User user);
}
