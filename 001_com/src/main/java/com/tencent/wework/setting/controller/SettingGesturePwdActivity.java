/*
 * Verifies the user's gesture password, with fingerprint as an alternative and AD domain,
 * third-party or account-password login as a fallback when the gesture is forgotten. page_type
 * drives the behavior: bit 128 marks an OAuth check and bit 256 a CA certificate check, while the
 * exact values 64, 512 and 1024 decide what follows a correct gesture. A correct gesture or
 * fingerprint returns RESULT_OK with the OAuth task id, continues to the gesture config screen, or
 * marks the certificate gesture check as passed. A fallback login that succeeds opens
 * SettingGestureVerifySuccess. In OAuth mode the count of failed tries is kept in
 * SharedPreferenceUtil, and finish() reports RESULT_CANCELED unless verification succeeded.
 */
package com.tencent.wework.setting.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.wework.setting.views.fingerprint.QMGesturePasswordView;
import com.tencent.weworklocal.foundation.callback.IADDomainLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import org.jetbrains.annotations.NotNull;

public class SettingGesturePwdActivity extends SettingGestureActivity {

    private static final String TAG = "SettingGesturePwdActivity";

    /**
     * Source page read from the arg_from_page extra, 0 when absent. The value 2 makes the close
     * button log out instead of failing the verification.
     */
    private int argFrom = 0;
    private ImageView closeBtn;
    public static final String ARG_OAUTH_TASKID = "arg_oauth_taskid";

    // 证书相关任务
    public static final int REQUEST_CERT_TASK_ID = 1000;
    public static final int DELETE_CERT_TASK_ID = 1001;
    public static final int UPGRADE_CERT_TASK_ID = 1002;
    public static final int CERT_SIGN_TASK_ID = 1003;

    /**
     * Set once fingerprint authentication succeeds. The fingerprint dialog's dismiss listener
     * reads it and then skips switchState(false).
     */
    protected boolean authenticated = false;

    private View resetPasswordView;
    private View statusTextView;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens. onResume hides it once more after
        // a delay.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        argFrom = getIntent().getIntExtra("arg_from_page", 0);
    }


    @Override
    public void bindView() {
        super.bindView();
        closeBtn = findViewById(com.tencent.qmui.R.id.close_btn);
        ViewUtil.setViewVisibility(closeBtn, View.VISIBLE);
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.wework.setting.R.color.white);
    }

    @Override
    protected void initGesturePasswordView() {
        // Exact match, not a flag test: only a page_type of 1024 passes isMultiFactor to the view.
        if (page_type == 1024) {
            gesturePasswordView.setMultiFactor(isMultiFactor);
        }

        gesturePasswordView.setPageType(QMGesturePasswordView.TYPE_UNLOCK_OAUTH);

        // OAuth with the certificate bit shows the certificate tip, OAuth alone shows the OAuth
        // tip, and every non-OAuth page shows the plain verify-password tip.
        if (isOAuth()) {
            if (isVeriyCACert()) {
                gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_cert_tips);
            } else {
                gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_oauth_tips);
            }
        } else {
            gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_verify_pwd);
        }

        resetPasswordView = gesturePasswordView.findViewById(QMGesturePasswordView.ID_RESET_PASSWORD);
        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fallback is picked in a fixed order: AD domain login when the account login
                // auth type is above zero, else third-party login if supported, else account
                // password. An AD setup therefore wins even when third-party login is also
                // supported.
                WwLog.log(2, TAG, "ad_login: " + (LoginModeUtil.getAccountLoginType().getAuthType() > 0) +
                        " third login: " + LoginModeUtil.getThirdLoginType().isSupport() + " account login: " + LoginModeUtil.getAccountLoginType().isSupport());
                // AD 域账号验证
                if (LoginModeUtil.getAccountLoginType().getAuthType() > 0) {
                    showVeriyIdentityDialog(new CustomInputDialog.IPosButtonClickLisener() {
                        @Override
                        public boolean onInputFinish(boolean isCanceled, String text) {
                            if (isCanceled) {
                                // 点击 取消，仅退出登录框
                                return true;
                            }

                            // The typed text is sent as the AD password for the stored login name.
                            // The request runs through a callback, and its result code and decoded
                            // error message reach onLoginFinish.
                            LocalLoginEngine.adDomainLogin(LocalLoginEngine.getLoginName(), text, null, ConfigFactory.getRSAPublicKey(), new IADDomainLoginCallback() {
                                @Override
                                public void onLogin(int code, int localCode, int extra, byte[] errorMsg, byte[] extraData) {
                                    onLoginFinish(code, StringUtil.getStringFromUTF8ByteString(errorMsg));
                                }
                            });

                            return true;
                        }
                    });
                } else if (LoginModeUtil.getThirdLoginType().isSupport()) {
                    // 显示通过第三方认证页面
                    DialogUtil.showCommonDialog(SettingGesturePwdActivity.this,
                            WwUtil.getString(com.veltevio.wxwork.R.string.login_verfiy_indentity),
                            WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_third_auth_verify_tips, LoginModeUtil.getThirdLoginType().getAppName()),
                            WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_third_auth_verify),
                            WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Both flags are set before handing off to third-party
                                        // login. checkThirdPartyAppAuthCallback and
                                        // onLoginBy3rdAppCode clear the 3rd-auth flag again once a
                                        // result comes back.
                                        AppStatusUtil.setFakeBackground(true);
                                        AppStatusUtil.setIs3rdAuthLogining(true);
                                        WwLoginKeys.DomainsInfo domainsinfo = Application.getInstance().GetSettingManager().getDomainsInfo();
                                        // The local H5 login is used only when domain info exists,
                                        // its corpid is above zero and a local login file exists
                                        // for that corpid. Every other case, including null domain
                                        // info, goes to handle3rdAppLogin.
                                        if (domainsinfo != null && domainsinfo.corpid > 0) {
                                            if (SuperWxAuthActivity.isLocalLoginFileExist(String.valueOf(domainsinfo.corpid))) {
                                                do3rdLocalH5Login(domainsinfo.corpid, false);
                                            } else {
                                                handle3rdAppLogin();
                                            }
                                        } else {
                                            // 兼容无domainsinfo情况
                                            handle3rdAppLogin();
                                        }
                                    }
                                }
                            });
                } else {
                    // 账号密码验证
                    showVeriyIdentityDialog(new CustomInputDialog.IPosButtonClickLisener() {

                        @Override
                        public boolean onInputFinish(boolean isCanceled, String text) {
                            if (isCanceled) {
                                // 点击 取消，仅退出登录框
                                return true;
                            }

                            Profile curPro = Application.getInstance().GetProfileManager().GetCurrentProfile();
                            // The account id comes from the current profile's user info and is
                            // checked against the typed password. Only the result code and error
                            // message go on to onLoginFinish.
                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().CheckAccountPassword(StringUtil.getStringFromUTF8ByteString(curPro.getUserInfo().acctid), text, new ILoginCheckTokenCallback() {
                                @Override
                                public void onLogin(int code, int loginType, int extra, byte[] errorMsg, byte[] password) {
                                    onLoginFinish(code, StringUtil.getStringFromUTF8ByteString(errorMsg));
                                }
                            });

                            return true;
                        }
                    });
                }

            }
        });

        statusTextView = gesturePasswordView.findViewById(QMGesturePasswordView.ID_STATUS_TIPS);
    }

    private void showVeriyIdentityDialog(CustomInputDialog.IPosButtonClickLisener listener) {
        DialogUtil.showInputDialog(this, WwUtil.getString(com.veltevio.wxwork.R.string.login_safe_verify_identity_verify), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel),
                WwUtil.getString(com.veltevio.wxwork.R.string.login_password_verify_tips), "", 1, listener);
    }

    @Override
    public void on3rdAppAuthFinish(int errorCode, String ticket) {
        WwLog.d(TAG, "Request login from 3rd app finish:", errorCode, ticket);
        // Only a zero error code with a non-empty ticket starts the ticket check. Any other result
        // is dropped here with no message to the user.
        if (errorCode == 0) {
            if (!TextUtils.isEmpty(ticket)) {
                mLogining = true;
                updateAuthBtnStatus(true);
                LocalLoginEngine.localcheckThirdPartyAppAuth(this, ticket, checkThirdPartyAppAuthCallback);
            }
        }
    }

    protected ICommonLoginWithUserInfoCallback checkThirdPartyAppAuthCallback = (errorCode, loginType, localErrCode, errorMsg, passKey) -> {
        WwLog.i(TAG, "checkThirdPartyAppAuthCallback serverCode:" + errorCode + ",localCode:" + loginType + ",errMsg:" + errorMsg);
        // Clears the flag set when the third-party dialog was confirmed, before reporting the
        // outcome, so it does not stay on after a result arrives.
        AppStatusUtil.setIs3rdAuthLogining(false);
        onLoginFinish(errorCode, errorMsg);
    };

    @Override
    public void onLoginBy3rdAppCode(int code, String corpId, String topAccessPort, long timeout) {
        AppStatusUtil.setIs3rdAuthLogining(false);
        onLoginFinish(code, corpId);
    }

    private void onLoginFinish(int serverCode, String errMsg) {
        // Code 0 opens SettingGestureVerifySuccess and closes this screen. Any other code shows
        // the same fixed failure toast, whatever errMsg holds.
        if (serverCode == 0) {
            Intent intent = new Intent(this, SettingGestureVerifySuccess.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showImageToast(WwUtil.getString(com.veltevio.wxwork.R.string.login_safe_verify_common_error), com.tencent.wework.setting.R.drawable.icon_fail);
        }
    }

    @Override
    public void initView() {
        super.initView();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 展示绑定CA证书界面时，点击关闭按钮直接退出登录
                if (argFrom == 2) {
                    CertHelperKt.logout(SettingGesturePwdActivity.this);
                } else {
                    // Every other source counts close as a failed verification, which in OAuth
                    // mode sets a canceled result before finishing.
                    gestureVerifyFail();
                }
            }
        });

        fingerPrintDialog.setDismissListener(
                new FingerPrintDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Acts only when fingerprint did not pass and the gesture view exists. In
                        // OAuth mode, once isExceedMaxTimes accepts the stored try count, the view
                        // gets switchState(true) and the error dialog is shown. Otherwise
                        // switchState(false) runs, unless fingerprint already authenticated.
                        if (!passWithFingerprint && gesturePasswordView != null) {
                            if (isOAuth() && isExceedMaxTimes(SharedPreferenceUtil.getOAuthTryGestureTimes())) {
                                gesturePasswordView.switchState(true);
                                showOAuthGestureVerifyError();

                            } else {
                                // if gesture verify is ok, don't remove the forbidding gesture password event.
                                if (!authenticated) {
                                    gesturePasswordView.switchState(false);
                                }
                            }

                            changeViewVisibilityInOAuth();
                        }
                    }
                });
        fingerPrintDialog.setFingerPrintCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a hide of the soft input to the main thread 500 ms after each resume.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwUtil.hideSoftInput(SettingGesturePwdActivity.this);
            }
        }, 500);
        // The fingerprint dialog is offered on every resume, and the OAuth view changes are
        // reapplied each time.
        showFingerPrintDialog();
        changeViewVisibilityInOAuth();
    }

    private void changeViewVisibilityInOAuth() {
        // Only OAuth pages change. The reset-password entry is hidden, so the forgotten-gesture
        // fallbacks cannot be reached, and the status tips are shown.
        if (isOAuth()) {
            resetPasswordView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuthenticated() {
        // Set first so the fingerprint dialog's dismiss listener leaves the gesture view state
        // alone.
        authenticated = true;
        if (isOAuth()) {
            handleOAuthGestureVerifySuccess();
        } else {
            createIntentForSetPsw();
        }
    }

    @Override
    protected void handleOnFinish(String input, boolean tooShort) {
        // A too-short pattern goes to toPwdTooShortView and never reaches handleVerify.
        if (tooShort) {
            toPwdTooShortView(input);
            return;
        }
        // Only OAuth pages pass their stored failure count. Because SharedPreferenceUtil keeps it,
        // the count carries over when this screen is reopened. Other pages start from 0.
        handleVerify(input, isOAuth() ? SharedPreferenceUtil.getOAuthTryGestureTimes() : 0, new VerifyCallback() {

            @Override
            public void handleExceedMaxTimes() {
                if (isOAuth()) {
                    showOAuthGestureVerifyError();
                }
                WwLog.log(4, TAG, "handleExceed.");
            }

            @Override
            public void handleSuccess() {
                // page_type is compared by equality here. 64 and 1024 go on to
                // createIntentForSetPsw, an OAuth page returns its task id, and exactly 512 marks
                // the certificate gesture check as passed. Any other value leaves the screen open.
                if (64 == page_type
                        || 1024 == page_type) {
                    createIntentForSetPsw();
                } else {
                    if (isOAuth()) {
                        handleOAuthGestureVerifySuccess();
                    } else if (512 == page_type) {
                        // 验证成功，则标记为true
                        CertHelperKt.markVerifyGestureByAdmin(true);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void handleError(int verifyTimes) {
                WwLog.log(4, TAG, "error pwd, verifyTimes:" + verifyTimes);
                if (isOAuth()) {
                    SharedPreferenceUtil.saveOAuthTryGestureTimes(verifyTimes);
                    // Remaining tries are 5 minus the saved count. For example, verifyTimes 2 is
                    // saved first and the message then shows 3.
                    int remainVerifyTimes = (5 - SharedPreferenceUtil.getOAuthTryGestureTimes());
                    gesturePasswordView.showError(String.format(getResources()
                            .getString(com.veltevio.wxwork.R.string.setting_gestures_error_times), remainVerifyTimes));
                } else {
                    // Non-OAuth errors show a fixed message and keep no count in this class.
                    gesturePasswordView.showError(String.format(getResources()
                            .getString(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd_error)));
                }
            }
        });
    }

    private void handleOAuthGestureVerifySuccess() {
        // Set before finish() so the finish override does not replace RESULT_OK with
        // RESULT_CANCELED. The try count is reset to 0 so the next OAuth check starts fresh.
        verifyGestureSuccess = true;
        SharedPreferenceUtil.saveOAuthTryGestureTimes(0);

        setOAuthVerifySuccessData();

        finish();
    }

    private void setOAuthVerifySuccessData() {
        setResult(RESULT_OK, setOAuthVerifyData());
    }

    @NotNull
    private Intent setOAuthVerifyData() {
        Intent intent = new Intent();
        // The incoming task id, or 0 if missing, is echoed back under the same key so the caller
        // gets back the id it sent.
        int taskId = getIntent().getIntExtra(ARG_OAUTH_TASKID, 0);
        intent.putExtra(ARG_OAUTH_TASKID, taskId);
        return intent;
    }

    private void showOAuthGestureVerifyError() {
        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_oauth_error_tips, FingerprintFactory.getGesturePasswordText()),
                WwUtil.getString(com.veltevio.wxwork.R.string.common_I_know), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button ends verification as a failure.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            gestureVerifyFail();
                        }
                    }
                });
    }

    /**
     * Shared by the close button, the back key and the OAuth error dialog. It sets a canceled
     * result only in OAuth mode, then finishes.
     */
    private void gestureVerifyFail() {
        setOAuthVerifyFailData();
        finish();
    }

    private void setOAuthVerifyFailData() {
        if (isOAuth()) {
            setResult(RESULT_CANCELED, setOAuthVerifyData());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back always counts as a failed verification and is consumed. All other keys fall through
        // to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                gestureVerifyFail();
                handled = true;
                break;
        }
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Read by finish(). Only handleOAuthGestureVerifySuccess sets it to true.
     */
    private boolean verifyGestureSuccess = false;

    @Override
    public void finish() {
        // Any OAuth finish without a successful gesture or fingerprint result reports
        // RESULT_CANCELED, whichever path closed the screen.
        if (isOAuth() && !verifyGestureSuccess) {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private boolean isOAuth() {
        return isFlag(page_type, 128);
    }

    private boolean isVeriyCACert() {
        return isFlag(page_type, 256);
    }

    private void createIntentForSetPsw() {
        // Resets the non-OAuth try count after a successful unlock.
        SharedPreferenceUtil.saveTryGestureTimes(0);

        WwLog.log(4, TAG, "unlock success");

        // The entry and exit animation pair depends on whether WwActivityManager still tracks any
        // activities.
        if (WwActivityManager.getInstance().getAllActivities().size() <= 0) {
            overridePendingTransition(com.tenpay.R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);
        } else {
            overridePendingTransition(com.veltevio.wxwork.R.anim.slide_still, com.tenpay.R.anim.alpha_out);
        }

        // A page_type of 1024 only returns RESULT_OK and does not open the gesture config screen.
        if (1024 != page_type) {
            startActivity(SettingGestureConfigActivity.createIntentForSetPsw());
        }

        setResult(RESULT_OK);

        finish();
        // The scale exit animation is set after finish() so that it applies to this screen
        // closing.
        overridePendingTransition(0, com.veltevio.wxwork.R.anim.scale_exit);
    }

    public static Intent createIntent(int from) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, SettingGesturePwdActivity.class);
        // from goes into the arg_page_state extra, and arg_hide_top_bar asks for the top bar to be
        // hidden.
        intent.putExtra("arg_page_state", from);
        intent.putExtra("arg_hide_top_bar", true);
        return intent;
    }

    public static Intent createIntent(int from, boolean isJsapiMultiFactor) {
        Intent intent = createIntent(from);
        intent.putExtra("arg_is_jsapi_multi_factor", isJsapiMultiFactor);
        return intent;
    }

    // 判断 flag 中是否包含 what 的全部位
    static boolean isFlag(int flag, int what) {
        // Example: flag 384 (128 | 256) with what 128 gives 128 == 128, so true. Flag 64 with what
        // 128 gives 0, so false.
        return (flag & what) == what;
    }

}
