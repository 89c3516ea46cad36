/*
 * Sends the group-setting navigation to the department setting screen, passing through a null
 * intent from the parent unchanged.
 */
package com.tencent.wework.msg.controller;

import android.content.Intent;

public class DepartmentGroupMessageListFragment extends MessageListFragment {
    @Override
    protected Intent redirectGroupSetting(Intent intent) {
        intent = super.redirectGroupSetting(intent);
        if (intent != null) {
            intent.setClass(getContext(), DepartmentGroupSettingActivity.class);
        }
        return intent;
    }
}
