/*
 * Settings screen for an external contact, built with the base ContactDetailSettingActivity
 * intent. Which items show depends on whether the contact has already been added.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.weworklocal.foundation.model.User;

public class ExternalWechatContactDetailSettingActivity extends ContactDetailSettingActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "ExternalWechatContactDetailSettingActivity";

    public static void start(final Context context, long deptId, User user, DataHolder dataHolder, int requestCode,
            UserSceneType userSceneType, Param param) {
        Intent intent = obtainIntent(context, deptId, user, dataHolder);
        // obtainIntent builds the base extras, and setClass then retargets the intent to this
        // subclass. The scene type and Param ride along under their own keys.
        intent.setClass(context, ExternalWechatContactDetailSettingActivity.class);
        intent.putExtra("extra_key_user_scene_type", userSceneType);
        intent.putExtra("extra_key_param", param);
        WwUtil.startActivitySafely(context, requestCode, intent);
    }

    @Override
    protected void updateItem() {
        // The base class sets visibility first, and these calls then override it.
        super.updateItem();

        // Recommend, VIP, delete and favorite items appear only for an added contact. Description,
        // edit and add-to-phone stay hidden, and complaint always shows.
        final boolean zIsAdded = FriendsAddManager.isExtraContactAdded(mUser);

        ViewUtil.setViewVisibility(mRecommendToContactItem, zIsAdded);
        ViewUtil.setViewVisibility(mDescriptionItem, false);

        ViewUtil.setViewVisibility(mSetVipItem, zIsAdded);
        ViewUtil.setViewVisibility(mVipInfoItem, zIsAdded);

        ViewUtil.setViewVisibility(mDeleteItem, zIsAdded);
        ViewUtil.setViewVisibility(mSetFavoriteItem, zIsAdded);

        ViewUtil.setViewGone(mEditItem);
        ViewUtil.setViewGone(mAddToPhoneItem);

        ViewUtil.setViewVisible(mComplaintItemView);
    }
}
