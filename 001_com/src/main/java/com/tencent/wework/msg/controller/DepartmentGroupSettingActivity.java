/*
 * Sends the group-manager navigation to the department manager screen, passing through a null
 * intent from the parent unchanged.
 */
package com.tencent.wework.msg.controller;

import android.content.Intent;

public class DepartmentGroupSettingActivity extends GroupSettingActivity {
    @Override
    protected Intent getGroupManagerIntent() {
        Intent intent = super.getGroupManagerIntent();
        if (intent != null) {
            intent.setClass(DepartmentGroupSettingActivity.this, DepartmentGroupManagerActivity.class);
        }
        return intent;
    }
}
