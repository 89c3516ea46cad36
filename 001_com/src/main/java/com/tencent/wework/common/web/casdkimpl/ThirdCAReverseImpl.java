/*
 * Supplies the third-party certificate JS APIs with the device ID, the logged-in account's corp
 * and remote IDs, and a numeric task ID for each API name, and gates certificate actions behind
 * gesture verification. verifyGesture stores the caller's callback and then does one of two
 * things. If no gesture password is set, it offers the setup screen and reports failure at once.
 * Otherwise it opens the gesture check screen for a result. The outcome comes back through
 * handleCertGestureVerifySuccess or handleCertGestureVerifyFail, which both use the stored
 * callback, so verifyGesture must run first. A later verifyGesture call replaces the earlier
 * callback.
 */
package com.tencent.wework.common.web.casdkimpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.controller.SettingGestureConfigActivity;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wwl.jsfunnext.reverse.api.ExtFuncThirdCAReverseCallback;
import com.tencent.wwl.jsfunnext.reverse.api.IJsExtFuncThirdCAReverseApi;

/**
 * Bridges the third-party certificate JS APIs to the app's gesture-password screens and to the
 * logged-in account. Found by JsExtFuncThirdCAReverseApiManager through ServiceLoader.
 */
@AutoService(IJsExtFuncThirdCAReverseApi.class)
public class ThirdCAReverseImpl implements IJsExtFuncThirdCAReverseApi {
    /**
     * Callback from the most recent verifyGesture call; both handle methods report to it.
     */
    private ExtFuncThirdCAReverseCallback mCallback;

    @Override
    public String getDeviceId() {
        return WwUtil.getImei();
    }

    @Override
    public int getTaskId(String jsApi) {
        int taskid = 0;
        // Maps a JS API name to its task ID, for example "certSign" gives 1003; any unlisted name
        // leaves the result at 0.
        switch (jsApi) {
            case "requestCert" : {
                taskid = 1000;
                break;
            }
            case "deleteSign" : {
                taskid = 1001;
                break;
            }
            case "upgradeCert" : {
                taskid = 1002;
                break;
            }
            case "certSign" : {
                taskid = 1003;
                break;
            }
            default:break;
        }
        return taskid;
    }

    @Override
    public void verifyGesture(Activity context, int taskId, ExtFuncThirdCAReverseCallback callback) {
        mCallback = callback;
        // With no gesture password there is nothing to verify, so the user is only offered the
        // setup screen.
        if (SharedPreferenceUtil.isGesturePwdEmpty()) {
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.request_cert_gestures_tips,
                            FingerprintFactory.getGesturePasswordText()), 3,
                    WwUtil.getString(R.string.msg_miui_guide_btn), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button opens gesture setup; cancel just closes the
                            // dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                context.startActivity(SettingGestureConfigActivity.createIntentForSetPswFromCertJsapi());
                            }
                        }
                    });
            // Failure is reported right after the dialog is shown, without waiting for the user's
            // choice.
            handleCertGestureVerifyFail();
        } else {
            Intent intent = SettingGesturePwdActivity.createIntent(384);
            // The task ID travels with the intent so the gesture screen knows which certificate
            // action it is verifying.
            intent.putExtra("arg_oauth_taskid", taskId);
            // The result comes back through the activity's onActivityResult with request code
            // 1107.
            context.startActivityForResult(intent, 1107);
        }
    }

    @Override
    public String getCorpId() {
        return String.valueOf(AccountHelper.getLoginUser().getCorpId());
    }

    @Override
    public String getRemoteId() {
        return String.valueOf(AccountHelper.getLoginUser().getRemoteId());
    }

    @Override
    public void handleCertGestureVerifySuccess() {
        mCallback.onSuccess();
    }

    @Override
    public void handleCertGestureVerifyFail() {
        mCallback.onFail();
    }
}
