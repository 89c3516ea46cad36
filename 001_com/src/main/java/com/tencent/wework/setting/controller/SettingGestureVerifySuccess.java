/*
 * Confirms a successful identity check and lets the user either close the screen or go on to set
 * up a new gesture password. The close button only finishes. The reset button hands off to
 * SettingGestureActivity.setupGesturePasswordForGesutreConfig with this activity, then finishes.
 */
package com.tencent.wework.setting.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.controller.SuperActivity;

public class SettingGestureVerifySuccess extends SuperActivity {
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_gesture_verify_success);
        return null;
    }

    @Override
    public void bindView() {
        findViewById(com.tencent.qmui.R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingGestureActivity.setupGesturePasswordForGesutreConfig(SettingGestureVerifySuccess.this);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar is hidden again after the user returns from
        // another screen.
        QMUIDisplayHelper.showStatusBar(this, false);
    }
}
