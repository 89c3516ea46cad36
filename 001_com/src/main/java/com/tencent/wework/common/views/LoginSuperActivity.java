/*
 * Base activity for login screens. It provides a phone-number verification dialog and helpers that
 * map login error codes to follow-up screens. showPhoneInputDialog builds the dialog wired to
 * phoneInputListener. On a verify click, the listener checks the number, shows progress and calls
 * loginSafeVerifyAuthUserIDCode. It then passes the result to handleOnLogin, which subclasses
 * override. On a cancel click, the listener hides the keyboard and dismisses the dialog. In both
 * cases, onPhoneInputListener lets subclasses react to the click itself.
 */
package com.tencent.wework.common.views;

import android.text.TextUtils;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.controller.LocalLoginPasswordInitializationActivity;
import com.tencent.wework.login.controller.LoginBindPhoneActivity;
import com.tencent.wework.login.controller.LoginSafeVerifyInfoActivity;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class LoginSuperActivity extends SuperActivity {

    private InternationalPhoneInputDialog mInternationalPhoneInputDialog;

    InternationalPhoneInputDialogListener phoneInputListener = new InternationalPhoneInputDialogListener() {
        @Override
        public void onDialogClick(int flag, String strZoneCode, String strPhoneNum) {
            /**
             * flag: 1代表是点击了登录 2代表是点击了反回取消
             */
            switch (flag) {
                case 1:
                    // An invalid number returns early, so onPhoneInputListener is not called for
                    // this click.
                    if (!PhoneNumberUtil.isPhoneNumber(strZoneCode, strPhoneNum)) {
                        ToastUtil.showLongToastAtMainThread(R.string.phonenumber_format_error_tips);
                        return;
                    }
                    showProgress(getString(R.string.common_waiting));
                    // The account string is "+", then the zone code, then the number, with no
                    // separators.
                    LocalLoginEngine.loginSafeVerifyAuthUserIDCode("+" + strZoneCode + strPhoneNum, new ICommonLoginWithUserInfoCallback() {
                        @Override
                        public void onLogin(int errCode, int vid, int sid, String errMsg, Common.UserInfo userInfo) {
                            dismissProgress();
                            // The base handleOnLogin returns false, so the error message is
                            // toasted and the dialog stays open for another try. A subclass that
                            // returns true has handled the result, and the dialog is dismissed.
                            if (!handleOnLogin(errCode, vid, sid, errMsg, userInfo)) {
                                ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                            }else {
                                mInternationalPhoneInputDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 2:
                    WwUtil.hideSoftInput(mInternationalPhoneInputDialog.getPhoneInputEditText());
                    mInternationalPhoneInputDialog.dismiss();
                    break;
                default:
                    break;
            }
            // Runs right after the request is started, before its result arrives. It is reached
            // for cancel clicks, for unknown flags and for valid verify clicks.
            onPhoneInputListener(flag, strZoneCode, strPhoneNum);
        }
    };

    protected void onPhoneInputListener(int flag, String strZoneCode, String strPhoneNum) {
        //子类实现该方法，不用关心登录结果
    }

    protected void showPhoneInputDialog(String title){
        InternationalCodeEngine.INSTANCE.initData(this);
        mInternationalPhoneInputDialog = new InternationalPhoneInputDialog(this);
        // A null or empty title falls back to the default identity-verification tip.
        title = TextUtils.isEmpty(title) ? getString(R.string.login_safe_verify_identity_verify_tips) : title;
        mInternationalPhoneInputDialog.config(getString(R.string.login_safe_verify_identity_verify), title, CountryNumberData.newDefaultInstance(), getString(R.string.login_verify_str), getString(R.string.common_cancel), phoneInputListener);
        // A failure to show the dialog is ignored, and the keyboard is still requested for its
        // input field.
        try {
            mInternationalPhoneInputDialog.show();
        } catch (Exception ignore) {
        }
        WwUtil.showSoftInput(mInternationalPhoneInputDialog.getPhoneInputEditText());
    }

    protected void onLoginSafeVerifyAuthUserIDCodeSuccess(Common.UserInfo userInfo) {
        //子类实现该方法
    }

    /**
     * 扩展登录返回处理，可以处理公用或独有的curErrCode
     * 返回false时,调用者负责错误提示
     * 返回true时,调用者不负责错误提示
     *
     */
    protected boolean handleOnLogin(int errCode, int vid, int sid, String errMsg, Common.UserInfo userInfo) {
        return false;
    }
    /**
     * Only error code 153 is handled. It opens the safe-verify info screen with the TYPE_FAIL
     * ordinal, the error message and the user's name, which is built from its bytes with the
     * platform default charset. Any other code returns false so the caller can report it.
     */
    protected boolean handleDeviceAuthFail(int curErrCode,  Common.UserInfo userInfo, final String errMsg) {
        if (153 == curErrCode) {
            String qqAlias = null;
            if (userInfo != null && userInfo.name != null) {
                qqAlias = new String(userInfo.name);
            }
            startActivity(LoginSafeVerifyInfoActivity.createIntent(LoginSuperActivity.this, LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_FAIL.ordinal(), errMsg, qqAlias));
            return true;
        }
        return false;
    }

    /**
     * Code 175 means an email must be bound; any other code, 0 for example, gives a mobile
     * binding.
     */
    public static int getBindType(int curErrCode) {
        int bindType;
        if (175 == curErrCode) {
            //需要绑定邮箱
            bindType = LoginBindPhoneActivity.BindType.BIND_MAIL;
        } else {
            //需要绑手机
            bindType = LoginBindPhoneActivity.BindType.BIND_MOBILE;
        }
        return bindType;
    }
    protected void changePasswordFirstTime(final boolean isFirstTime, final Common.UserInfo userInfo){
        // Starts the password setup screen with request code 100, so the result returns to
        // onActivityResult under that code.
        LocalLoginPasswordInitializationActivity.start(LoginSuperActivity.this, LocalLoginPasswordInitializationActivity.obtainIntentGetStChangePassword(LoginSuperActivity.this, "", isFirstTime, userInfo), 100);
    }
}
