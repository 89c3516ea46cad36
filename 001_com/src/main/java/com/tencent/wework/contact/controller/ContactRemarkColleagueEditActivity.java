/*
 * Screen for editing a colleague's remark and description. It reuses the parent edit screen and
 * replaces only the save step: both texts go to the server in one UpdateColleagueRemarkItems call,
 * and the result code is passed back through the caller's callback.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.model.User;

public class ContactRemarkColleagueEditActivity extends ContactRemarkEditActivity {

    /**
     * The user goes into the parent's one-shot static cache and also into an intent extra.
     * initData reads the cache first when the Wechat flag is absent (false by default) and falls
     * back to the extra.
     */
    public static void start(Context context, User user, int requestCode) {
        Intent intent = obtainIntent(context);
        ContactRemarkEditActivity.setCacheUser(user);
        intent.putExtra(ContactRemarkEditActivity.ExtraKey.EXTRA_KEY_USER, user);
        WwUtil.startActivitySafely(context, requestCode, intent);
    }

    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, ContactRemarkColleagueEditActivity.class);
        return intent;
    }

    @Override
    protected void doSaveRemarkWithOtherInfo(ISuccessCallback callback) {
        // Both getters also store their values in the parent's result fields, which are returned
        // when the screen finishes. The remark comes back empty when it equals the user's real
        // name.
        final String description = doRefreshRemarkContent();
        final String remark = doRefreshRealRemarkContent();
        ContactManager.UpdateColleagueRemarkItems(this.mUser,
                remark, description, new ICommonStringCallback() {
                    @Override
                    public void onResult(int code, String result) {
                        // The locally held real remark is updated only on code 0. Any other code
                        // is passed on unchanged, so saveRemarkInfo shows its failure toast.
                        if (code == 0) {
                            UserInfo.updateRealRemark(remark, mUser); //更新
                            if (callback != null) {
                                callback.onResult(0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(code);
                            }
                        }

                    }
                });
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
