/*
 * Runs the gesture-password step of certificate login. The user either draws and confirms a new
 * gesture, or their drawing is checked against the stored one; then the screen logs in with a
 * certificate and opens the local enterprise info screen. Every drawn gesture arrives through
 * handleOnFinish, which branches on page_type: 0 stores the first drawing, 1 compares the second
 * drawing with it, and 2 verifies against getPwd using the failure count kept in
 * SharedPreferenceUtil. A new gesture, or a verified one with no certificate yet, leads to
 * createCertAndCaAuth; a verified one with a certificate leads to authWithCert. The Param from the
 * intent must be read in initData before initView, because hasCreateCert picks the tips and the
 * top-bar icon.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.R;
import com.tencent.wework.login.model.CertAuthCallback;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.model.GestureDefine;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.QMGesture;
import com.tencent.wework.setting.views.fingerprint.QMGesturePasswordView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

/**
 * Reuses the gesture drawing and page state of SettingGestureActivity, swapping in a login layout
 * and adding a certificate step after the gesture is accepted.
 */
public class LoginVerifyGestureActivity extends SettingGestureActivity implements GestureDefine {
    private static final String TAG = "SettingGestureActivity";
    private static final String KEY_DATA = "key_data";

    /**
     * Copied from the Param in initData. True means a certificate already exists, so a correct
     * gesture only needs authWithCert instead of creating one.
     */
    private boolean hasCreateCert = false;
    /**
     * Launch data put in by createIntent. initData dereferences it at once, so starting this
     * activity without the KEY_DATA extra fails there.
     */
    private LoginSuperFingerPrintActivity.Companion.Param param;

    /**
     * Outcome hooks for handleVerify; exactly one of them runs for each verified gesture.
     */
    public interface VerifyCallback {
        void handleExceedMaxTimes();

        void handleSuccess();

        /**
         * verifyTimes is the failure count including the current failure.
         */
        void handleError(int verifyTimes);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_gesture_pwd_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopbar = (TopBarView) findViewById(R.id.top_bar_view);
        gesturePasswordView = (QMGesturePasswordView) findViewById(com.veltevio.wxwork.R.id.gesture_psw);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        param = getIntent().getParcelableExtra(KEY_DATA);
        hasCreateCert = param.getHasCreateCert();
    }

    @Override
    public void initView() {
        initGesturePasswordView();
        // initPwdView looks up the drawing widget inside gesturePasswordView, so bindView must
        // already have run.
        initPwdView();
        initTopbar();
    }

    @Override
    public void initGesturePasswordView() {
        gesturePasswordView.setPageType(QMGesturePasswordView.TYPE_CA_LOGIN);
        // Verify mode (page_type 2) adds a content hint; the tips line appears only when a
        // certificate already exists.
        if (page_type == 2) {
            gesturePasswordView.showContentTips(R.string.login_gesture_verify_content);
        }
        if (hasCreateCert) {
            gesturePasswordView.showTips(R.string.login_gesture_verify_tips);
        }
    }

    /**
     * 根据pwdView_id并进行手势密码相关设置
     */
    private void initPwdView() {
        pwdView = (QMGesture) gesturePasswordView.findViewById(QMGesturePasswordView.ID_GESTURE_PASSWORD);
        // A drawing shorter than four points reaches onFinish with pswFail set, which
        // handleOnFinish treats as too short.
        pwdView.setPasswordMinLength(4);
        pwdView.setOnRollingListener(new QMGesture.OnRollingListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onItemCheck(int i, String s) {

            }

            @Override
            public void onFinish(String psw, boolean pswFail) {
                handleOnFinish(psw, pswFail);
            }

            @Override
            public void onReset() {

            }
        });

    }

    @Override
    public void initTopbar() {
        // With a certificate the left button is a close icon, otherwise a back icon. Both clear
        // the button background, and both exit through CertHelperKt.doExit.
        if (hasCreateCert) {
            mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_close_blue, null);
            mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        } else {
            mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
            mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        }
        mTopbar.setBackgroundColor(WwUtil.getColor(R.color.white));
        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    CertHelperKt.doExit(LoginVerifyGestureActivity.this);
                }
            }
        });
    }

    /**
     * 滑动手势操作后回调
     */
    @Override
    public void handleOnFinish(String panel, boolean pswTooShort) {
        // page_type 0 is the first drawing of a new gesture. A long enough one is kept in
        // fistInputPwd and the page moves to 1 for confirmation. A short one is marked failed,
        // redrawn and masked, and the too-short hint is shown while the page stays on 0.
        if (page_type == 0) {
            if (!pswTooShort) {
                fistInputPwd = panel;
                page_type = 1;
                //跳转到第二步设置手势密码
                toSecondPwdView(panel);
            } else {
                pwdView.setPswFail(true, panel);
                pwdView.postInvalidate();
                setMask();
                toPwdTooShortView();
            }

        } else if (page_type == 1) {
            handleSecondSetting(panel);
        } else if (page_type == 2) {
            // In verify mode a too-short drawing returns early and does not count as a failed
            // attempt.
            if (pswTooShort) {
                toPwdTooShortView(panel);
                return;
            }
            // The attempt count comes from preferences. handleVerify hands it to handleError plus
            // one, which saves it; the fifth failure goes to handleExceedMaxTimes instead.
            handleVerify(panel, SharedPreferenceUtil.getTryGestureTimes(), new VerifyCallback() {
                @Override
                public void handleExceedMaxTimes() {
                    WwLog.log(4, TAG, "handleExceed.");
                    logoutAndResetGesture(LoginVerifyGestureActivity.this);
                }

                @Override
                public void handleSuccess() {
                    // Resetting the stored count means the next verification starts counting
                    // failures from zero.
                    SharedPreferenceUtil.saveTryGestureTimes(0);
                    WwLog.log(4, TAG, "unlock success");
                    // Marks the gesture check as passed in the shared manager before the
                    // certificate step runs.
                    GesturePasswordManager.getInstance().setGesturePwdPassed(true);
                    if (hasCreateCert) {
                        authWithCert();
                    } else {
                        createCertAndCaAuth();
                    }
                }

                @Override
                public void handleError(int verifyTimes) {
                    WwLog.log(6, TAG, "error pwd, verifyTimes:" + verifyTimes);
                    // For example, with a stored count of 2 a wrong gesture makes handleVerify
                    // pass 3, which is saved here so the next attempt reads 3.
                    SharedPreferenceUtil.saveTryGestureTimes(verifyTimes);
                    DialogUtil.showCommonDialog(LoginVerifyGestureActivity.this,
                            WwUtil.getString(R.string.login_gesture_verify_fail_tips),
                            null,
                            WwUtil.getString(R.string.common_ok),
                            null,
                            null);
                    // Each wrong gesture shows both the dialog and this inline error.
                    gesturePasswordView.showError(getResources().getString(R.string.setting_gestures_error_tips));
                }
            });
        }
    }

    /**
     * Authenticates the existing certificate with a PIN from CertHelperKt.genPin. On success it
     * picks a transition, opens the enterprise screen and finishes with RESULT_OK.
     */
    private void authWithCert() {
        CertHelperKt.authWithCert(this, CertHelperKt.genPin(), new CertAuthCallback() {
            @Override
            public void onCertAuthSuccess() {
                // When WwActivityManager tracks no activities this screen fades in; otherwise it
                // fades out while the one below stays still.
                if (WwActivityManager.getInstance().getAllActivities().size() <= 0) {
                    overridePendingTransition(R.anim.alpha_in, R.anim.slide_still);
                } else {
                    overridePendingTransition(R.anim.slide_still, R.anim.alpha_out);
                }

                startLocalNormalEnterpriseActivity();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCertAuthFail() {

            }
        });
    }

    /**
     * 处理第二步设置手势密码
     */
    @Override
    public void handleSecondSetting(String panel) {
        // The second drawing must equal the first exactly. A match keeps the drawing on screen,
        // shows the success view for the gesture and starts certificate creation.
        if (fistInputPwd.equals(panel)) {
            pwdView.setFinishReset(false);
            toSettingPwdSuccessView(fistInputPwd);

            // 创建凭证并进行认证
            createCertAndCaAuth();
        } else {
            // A mismatch discards the first drawing and returns to page 0, so the user draws a new
            // gesture from scratch.
            fistInputPwd = "";
            page_type = 0;
            pwdView.setPswFail(true, panel);
            pwdView.postInvalidate();
            setMask();
            toSecondPwdErrorView();
        }
    }

    /**
     * 创建凭证并进行 CA 认证
     */
    private void createCertAndCaAuth() {
        // Creates a certificate and runs CA authentication. On success it records login type 2 in
        // the "keyCert" preferences with commit, which writes synchronously, before the next
        // screen is started.
        CertHelperKt.createCertAndCaAuth(this, new CertAuthCallback() {
            @Override
            public void onCertAuthSuccess() {
                SPManager.getSp("keyCert").edit()
                        .putInt(CertHelperKt.getSPCALoginTypePrefix(), 2)
                        .commit();

                startLocalNormalEnterpriseActivity();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCertAuthFail() {

            }
        });
    }

    private void startLocalNormalEnterpriseActivity() {
        // Login type 3 starts the enterprise screen with only the request code; any other type
        // also passes the enterprise currently selected in EnterpriseManagerEngine.
        if (param.getLoginType() == 3) {
            LocalNormalEnterpriseInfoActivity.start(this, param.getRequestCode());
        } else {
            LocalNormalEnterpriseInfoActivity.start(this, EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity(), param.getRequestCode());
        }
    }

    /**
     * 处理验证手势码操作
     */
    protected void handleVerify(String pwd, int verifyTimes, VerifyCallback verifyCallback) {
        // A null stored gesture never matches, so every attempt then counts as a failure.
        String correctPwd = getPwd();
        if (correctPwd != null && correctPwd.equals(pwd)) {
            verifyCallback.handleSuccess();
        } else if (isExceedMaxTimes(verifyTimes)) {
            verifyCallback.handleExceedMaxTimes();
        } else {
            // Marks the drawing as failed and masks it before the callback shows the error.
            pwdView.setPswFail(true, pwd);
            pwdView.postInvalidate();
            setMask();
            verifyCallback.handleError(verifyTimes + 1);
        }
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, R.color.qmui_config_color_white);
    }

    /**
     * Builds the launch intent on the application context. pageState goes under "arg_page_state",
     * the top bar is flagged hidden through "arg_hide_top_bar", and the Param that initData
     * requires goes under KEY_DATA.
     */
    public static Intent createIntent(LoginSuperFingerPrintActivity.Companion.Param param, int pageState) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LoginVerifyGestureActivity.class);
        intent.putExtra("arg_page_state", pageState);
        intent.putExtra(KEY_DATA, param);
        intent.putExtra("arg_hide_top_bar", true);
        return intent;
    }
}
