/*
 * Top-bar listener for LoginRememberLocalAccountActivity: only the first left button finishes that
 * activity, and every other button type is ignored.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import com.tencent.wework.common.views.TopBarView;

class LoginRememberTopBarButtonClickListener implements TopBarView.IOnButtonClickedListener {
    final LoginRememberLocalAccountActivity activity;

    LoginRememberTopBarButtonClickListener(LoginRememberLocalAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            activity.finish();
        }
    }
}
