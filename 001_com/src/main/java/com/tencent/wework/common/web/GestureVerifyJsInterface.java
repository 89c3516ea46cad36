/*
 * Handles a JS API request to verify the user's gesture password. It saves the caller's callback
 * id in the fragment's bundle. If no gesture password is stored, it offers to set one up;
 * otherwise it opens the verification screen. Both paths start an activity for request code 2000
 * on the fragment, so the saved id is available when that result arrives.
 */
package com.tencent.wework.common.web;

import android.content.DialogInterface;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;

class GestureVerifyJsInterface extends I3rdJsInterface {

    final JsWebFragment fragment;

    GestureVerifyJsInterface(JsWebFragment fragment, JsApiHandler handler, String name) {
        super(handler, name);
        this.fragment = fragment;
    }

    @Override
    public void run(JsApiHandler prevHandler, String callbackId, Bundle args) {
        // The bundle is created on first use so the callback id always has a place to be stored.
        if (fragment.mBundle == null) {
            fragment.mBundle = new Bundle();
        }

        String _isMultiFactor = "";
        if (args != null) {
            _isMultiFactor = args.getString("isMultiFactor");
        }
        // Only the exact string "true" turns on multi-factor mode. Null args, a missing key or any
        // other value leave it false.
        boolean isMultiFactor = !StringUtil.isNullOrEmpty(_isMultiFactor) && _isMultiFactor.equals("true");

        // The id is stored before either branch runs, so it is present whichever screen ends up
        // returning a result.
        fragment.mBundle.putString("save_key_callback_id", callbackId);
        if (SharedPreferenceUtil.isGesturePwdEmpty()) {
            // 手势密码未设置
            DialogUtil.showCommonDialog(fragment.getActivity(), fragment.getString(R.string.jsapi_verify_gesture_unset_title),
                    fragment.getString(R.string.jsapi_verify_gesture_unset_tips), fragment.getString(R.string.common_setting), fragment.getString(R.string.common_cancel), (dialog, which) -> {
                // Only the settings button leads anywhere. Cancel just dismisses the dialog and
                // starts no activity.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    fragment.startActivityForResult(SettingGestureActivity.createIntent(0), 2000);
                }
            });
        }
        else {
            fragment.startActivityForResult(SettingGesturePwdActivity.createIntent(1024, isMultiFactor),
                    2000);
        }
    }
}
