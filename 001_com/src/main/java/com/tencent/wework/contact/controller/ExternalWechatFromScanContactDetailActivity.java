/*
 * Detail screen opened after a scan. It launches with add type 103 and this class, and inherits
 * the attribute mapping.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;

import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.model.User;

public class ExternalWechatFromScanContactDetailActivity extends ExternalWechatContactTransformContactAttributeDetailActivity {

    public static void start(Context context, User user) {
        startByFriendType(context, user, 103, -1, false, ExternalWechatFromScanContactDetailActivity.class, new UserSceneType(11, 0L), null);
    }
}
