/*
 * After an admin transfer it sets result 2, which ExternalGroupSettingActivity takes as the signal
 * to leave the group.
 */
package com.tencent.wework.msg.controller;

public class GroupAdminTransformWithExitActivity extends GroupMemberActivity {
    private static final String TAG = "GroupAdminTransformWithExitActivity";

    @Override
    protected void onTransformAdmin() {
        setResult(2);
    }
}
