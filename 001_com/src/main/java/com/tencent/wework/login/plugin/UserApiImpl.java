/*
 * Implements IUser with null-tolerant readers for a User's display name, mobile, gender and corp
 * id, each returning a neutral default when the user or its info is missing. fillUserInfo merges
 * two users: mergeUser is the target and is returned, while user only supplies values that
 * mergeUser lacks, so existing values in mergeUser always win. Wx contact info is copied only when
 * the isNeedFillContactInfoWx check passes.
 */
package com.tencent.wework.login.plugin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IUser;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

public class UserApiImpl implements IUser {
    @Override
    public String getDisplayName(User user) {
        // Defaults to appending the department to the name.
        return getDisplayName(user, true);
    }

    @Override
    public String getDisplayName(User user, boolean appendDepartment) {
        // A null user gives "" rather than null.
        return user != null ? user.getDisplayName(appendDepartment) : "";
    }

    @Override
    public User fillUserInfo(User user, User mergeUser) {
        // If either user is null, or either info is null, mergeUser is returned unchanged, and it
        // may itself be null.
        if (mergeUser != null && user != null) {
            WwUser.User userInfo = user.getInfo();
            WwUser.User mergeUserInfo = mergeUser.getInfo();

            if (userInfo != null && mergeUserInfo != null) {
                if (WwUtil.isEmpty(mergeUserInfo.ticket)) {
                    mergeUserInfo.ticket = userInfo.ticket;
                }

                // With no extras on the target, the source's extras object is assigned as a whole,
                // so both infos share the same reference; otherwise fields are filled one by one.
                if (mergeUserInfo.extras == null) {
                    mergeUserInfo.extras = userInfo.extras;
                } else if (userInfo.extras != null) {
                    if (TextUtils.isEmpty(mergeUserInfo.extras.contactKey)) {
                        mergeUserInfo.extras.contactKey = userInfo.extras.contactKey;
                    }

                    if (WwUtil.isEmpty(mergeUserInfo.extras.openid)) {
                        mergeUserInfo.extras.openid = userInfo.extras.openid;
                    }

                    // The source is passed first here, matching the parameter order of
                    // isNeedFillContactInfoWx.
                    if (isNeedFillContactInfoWx(userInfo, mergeUserInfo)) {
                        mergeUserInfo.extras.contactInfoWx = userInfo.extras.contactInfoWx;
                    }
                }

                // A target value below 1 (e.g. 0) takes a positive source value such as 5; if both
                // are below 1, nothing changes.
                if (mergeUserInfo.cardSourceVid < 1 && userInfo.cardSourceVid > 0) {
                    mergeUserInfo.cardSourceVid = userInfo.cardSourceVid;
                }

                // Writes the modified info back to mergeUser.
                mergeUser.setInfo(mergeUserInfo);
            }
        }

        return mergeUser;
    }

    @Override
    public String getMobilePhone(User user) {
        return StringUtil.toString(user != null && user.getInfo() != null ?
                user.getInfo().mobile : "");
    }

    @Override
    public boolean isMale(User user) {
        // Defaults to true: a missing user or info, or any gender value other than 2, counts as
        // male.
        return user == null || user.getInfo() == null || 2 != user.getInfo().gender;
    }

    @Override
    public long getCorpId(User user) {
        // Returns 0 when the user or its info is absent.
        return user != null && user.getInfo() != null ? user.getInfo().corpid : 0;
    }

    /**
     * 是否需要用 otherUserInfo 的微信联系方式填充 userInfo
     *
     * @return true 需要填充
     */
    private boolean isNeedFillContactInfoWx(@NonNull WwUser.User otherUserInfo, @NonNull WwUser.User userInfo) {
        // Copies only when the source has a Wx contact with a non-empty name and the target has
        // extras whose Wx contact is null or has an empty name.
        return otherUserInfo.extras != null &&
                userInfo.extras != null && otherUserInfo.extras.contactInfoWx != null &&
                !StringUtil.isEmpty(otherUserInfo.extras.contactInfoWx.name) &&
                (userInfo.extras.contactInfoWx == null || StringUtil.isEmpty(userInfo.extras.contactInfoWx.name));
    }

}
