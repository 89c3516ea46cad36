/*
 * Runs a gesture-pattern screen that sets, verifies, changes or turns off the gesture password.
 * The mode comes from the integer page_type in the launching intent. initView relies on the views
 * found in bindView and on page_type from initData, and it wires the fingerprint dialog, the
 * mode-specific view, the pattern listener and the top bar. Each completed pattern reaches
 * handleOnFinish, which either runs the two-step setup (0 or 4, then 1) or calls handleVerify with
 * a mode-specific VerifyCallback. Wrong attempts are counted in shared preferences for unlock mode
 * 2 and in a field for modes 8, 16 and 32; the fifth consecutive wrong pattern ends the flow.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.SystemDialogsHelper;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.setting.model.GestureDefine;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.wework.setting.views.fingerprint.QMGesture;
import com.tencent.wework.setting.views.fingerprint.QMGesturePasswordView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SettingGestureActivity extends SuperWxAuthActivity implements GestureDefine, FingerPrintDialog.FingerprintCallback {
    private static final String TAG = "SettingGestureActivity";
    //是否为了设置手势密码
    public static final String EXTRA_IS_FOR_GESTURE_CONFI = "for_gesture_config";
    /**
     * Pattern input widget inside gesturePasswordView, fetched in initPwdView; it is marked failed
     * and masked after bad input.
     */
    protected QMGesture pwdView;
    protected TopBarView mTopbar;
    /**
     * Mode selector that changes at runtime: 0 or 4 becomes 1 after a valid first pattern, and 1
     * falls back to 0 when the second pattern does not match.
     */
    protected int page_type = 0;
    /**
     * Holds the first pattern between the two setup steps; it is reset to an empty string on a
     * mismatch.
     */
    protected String fistInputPwd = "";
    public static final String EXTRA_ARG_FROM = "arg_from";
    /**
     * When EXTRA_ARG_FROM carries this value, initTopbar only shows a close button that logs out
     * and leaves the rest of the top bar untouched.
     */
    public static final int ARG_FROM_GETSTURE_BD_ADMIN = 2;
    public static final String ARG_HIDE_TOP_BAR = "arg_hide_top_bar";
    protected boolean hideTopbar = false;
    private int argFrom = 0;

    /**
     * Set by onAuthenticated before the dialog closes, so the dismiss listener does not switch the
     * view back to gesture input.
     */
    protected boolean passWithFingerprint = false;
    /**
     * Read only in showFingerPrintDialog, where it gates the fingerprint dialog for page_type
     * 1024.
     */
    protected boolean isMultiFactor = false;

    protected FingerPrintDialog fingerPrintDialog;

    EnterpriseImageView mCorpLogo;
    TextView mCorpName;
    View divider;

    /**
     * Created in initData and released in onDestroy.
     */
    private SystemDialogsHelper systemDialogsHelper;
    /**
     * Result extra that setGesturePwdPassed always sets to true.
     */
    public static final String RESULT_PASSWORD_PASSED = "pwd_passed";

    /**
     * Wrong-attempt count for modes 8, 16 and 32. It lives only in this instance, so reopening the
     * screen starts again at zero, unlike mode 2, whose count is persisted.
     */
    private int localGesturePasswordVerifyTimes = 0;
    public QMGesturePasswordView gesturePasswordView;

    /**
     * Opens this screen in setup mode 0 after turning on the show-track preference.
     */
    public static void setupGesturePassword(Context context) {
        SharedPreferenceUtil.setGesturePasswordShowTrack(true);
        context.startActivity( createIntent(0));
    }

    /**
     * Same as setupGesturePassword, plus an extra that makes handleSecondSetting open the config
     * screen after a successful setup.
     */
    public static void setupGesturePasswordForGesutreConfig(Context context) {
        SharedPreferenceUtil.setGesturePasswordShowTrack(true);
        Intent intent = createIntent(0);
        intent.putExtra(EXTRA_IS_FOR_GESTURE_CONFI, true);
        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null; views are then looked up by id in
        // bindView.
        this.setContentView(com.veltevio.wxwork.R.layout.setting_gesture_pwd_layout);

        return null;
    }

    @Override
    public void bindView() {
        // Later code uses gesturePasswordView and mTopbar without null checks, so these ids must
        // exist in the layout.
        mCorpLogo = (EnterpriseImageView) findViewById(com.veltevio.wxwork.R.id.corp_icon);
        mCorpName = (TextView) findViewById(com.veltevio.wxwork.R.id.corp_name);
        divider = findViewById(com.veltevio.wxwork.R.id.divider_view);
        mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        gesturePasswordView = (QMGesturePasswordView) findViewById(com.veltevio.wxwork.R.id.gesture_psw);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Bundle.getInt and getBoolean return 0 and false for missing keys. A bare intent
        // therefore means setup mode 0, a visible top bar, no multi-factor and argFrom 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page_type = extras.getInt("arg_page_state");
            hideTopbar = extras.getBoolean(ARG_HIDE_TOP_BAR);
            isMultiFactor = extras.getBoolean("arg_is_jsapi_multi_factor");
            argFrom = extras.getInt(EXTRA_ARG_FROM);
        }

        // Home-key handler: if the gesture config screen is in the activity stack, it opens
        // general settings through the application context.
        systemDialogsHelper = new SystemDialogsHelper(this, new SystemDialogsHelper.SystemDialogsEventCallback() {
            @Override
            public void onHomeKey() {
                //当前如果在手势密码设置页面
                if (WwActivityManager.getInstance().existActivity(SettingGestureConfigActivity.class)) {
                    GeneralSettingActivity.start(WwUtil.APPLICATION_CONTEXT);
                }
            }
        });

        Log.d(TAG, "page_type: " + page_type + ", hideTopbar: " + hideTopbar);
    }

    @Override
    public void initView() {

        // The dialog must exist before onResume calls showFingerPrintDialog, and initPwdView needs
        // the child of gesturePasswordView configured just before it.
        initFingerPrintDialog();

        //设置手势密码界面
        initGesturePasswordView();

        initPwdView();

        initTopbar();
    }


    private void initFingerPrintDialog() {
        fingerPrintDialog = new FingerPrintDialog();

        // If the dialog closes without a fingerprint match, the view switches back to gesture
        // input. After a match, passWithFingerprint is true and the view is left alone.
        fingerPrintDialog.setDismissListener(new FingerPrintDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!passWithFingerprint && null != gesturePasswordView) {
                    gesturePasswordView.switchState(false);
                }
            }
        });

        // This activity receives onAuthenticated and onError from the dialog.
        fingerPrintDialog.setFingerPrintCallback(this);
    }

    protected void initGesturePasswordView() {
        // Modes 0 and 4 get the setting layout. Mode 2 gets the unlock layout with a reset link
        // and company info. Modes 8, 16 and 32 get the modify-unlock layout. Other values, such as
        // 1 or 1024, keep the view's default type.
        if (page_type == 0 || page_type == 4) {
            gesturePasswordView.setPageType(QMGesturePasswordView.TYPE_SETTING);
        } else if (page_type == 2) {
            gesturePasswordView.setPageType(QMGesturePasswordView.TYPE_UNLOCK);
            gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_verify_pwd);
            // The reset link takes the same path as running out of attempts: it clears the stored
            // try count, flags a reset and logs out.
            gesturePasswordView
                    .findViewById(QMGesturePasswordView.ID_RESET_PASSWORD)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutAndResetGesture(SettingGestureActivity.this);
                        }
                    });

            initCoprInfo();
        } else if (page_type == 8
                || page_type == 16
                || page_type == 32
        ) {
            gesturePasswordView.setPageType(QMGesturePasswordView.TYPE_MODIFY_UNLOCK);
            gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd);
        }
    }

    private void initPwdView() {
        pwdView = (QMGesture) gesturePasswordView.findViewById(QMGesturePasswordView.ID_GESTURE_PASSWORD);
        // Only onFinish does any work; the other rolling callbacks are empty, so all handling
        // waits until a pattern is completed.
        pwdView.setPasswordMinLength(4);
        pwdView.setOnRollingListener(new QMGesture.OnRollingListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onBegin() {

            }

            @Override
            public void onItemCheck(int position, String pos) {

            }

            @Override
            public void onFinish(String inputPwd, boolean pwdTooShort) {
                handleOnFinish(inputPwd, pwdTooShort);
            }
        });
    }

    protected void initTopbar() {
        // Admin-bound entry: only a close button that logs out is shown, and the hide flag and
        // title buttons are skipped.
        if (argFrom == ARG_FROM_GETSTURE_BD_ADMIN) {
            ImageView closeBtn = (ImageView) findViewById(com.tencent.qmui.R.id.close_btn);
            ViewUtil.setViewVisibility(closeBtn, View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CertHelperKt.logout(SettingGestureActivity.this);
                }
            });
        }
        else {
            if (hideTopbar) {
                mTopbar.setVisibility(View.GONE);
            } else {
                mTopbar.setVisibility(View.VISIBLE);
                // 1: back button, 2: right-side title button
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
                // Verification modes (8, 16, 32, 1024) get the verify title; every other mode gets
                // the set title.
                if (page_type == 16
                        || page_type == 8
                        || page_type == 32
                        || page_type == 1024) {
                    mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.veltevio.wxwork.R.string.setting_gestures_password_verify);
                } else {
                    mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.veltevio.wxwork.R.string.setting_gestures_set);

                }

                mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
                    @Override
                    public void onTopBarViewButtonClicked(View view, int nID) {
                        // Only the back button is handled; it cancels the result and closes the
                        // screen.
                        switch (nID) {
                            case TopBarView.ButtonID.LEFT_BUTTON1:
                                setResult(RESULT_CANCELED);
                                finish();
                                break;
                            default:
                                break;

                        }
                    }
                });


            }
        }
    }

    /**
     * Exit used when close, modify or mode-32 verification runs out of attempts; it shows a
     * failure toast and finishes without setting a result here.
     */
    private void toastFailAndFinish() {
        ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd_fail), Toast.LENGTH_LONG);
        finish();
    }

    /**
     * For each attempt, handleVerify calls exactly one of these methods. handleError receives the
     * count plus one, and the caller must store it, because handleVerify keeps no count of its
     * own.
     */
    public interface VerifyCallback {
        void handleExceedMaxTimes();

        void handleSuccess();

        void handleError(int errorTimes);
    }

    /**
     * Dispatches a completed pattern by page_type: setup modes build and confirm a new pattern,
     * and the other listed modes verify it against getPwd.
     */
    protected void handleOnFinish(String inputPwd, boolean tooShort) {
        // 0 / 4: first input of a new password
        if (page_type == 0 || page_type == 4) {
            // A valid first pattern is stored, and the mode moves to 1 so the next pattern is
            // treated as the confirmation. A too-short one leaves the mode unchanged.
            if (!tooShort) {
                fistInputPwd = inputPwd;
                page_type = 1;
                toSecondPwdView(inputPwd);
            } else {
                // Uses the no-argument toPwdTooShortView, which also clears the small preview
                // circles.
                pwdView.setPswFail(true, inputPwd);
                pwdView.postInvalidate();
                setMask();
                toPwdTooShortView();
            }
        } else if (page_type == 1) {
            handleSecondSetting(inputPwd);
        } else if (page_type == 2) {
            if (tooShort) {
                toPwdTooShortView(inputPwd);
                return;
            }
            // Mode 2 passes the persisted try count, so closing and reopening the lock screen does
            // not reset the attempt budget.
            handleVerify(inputPwd, SharedPreferenceUtil.getTryGestureTimes(), new VerifyCallback() {
                @Override
                public void handleExceedMaxTimes() {
                    WwLog.log(Log.INFO, TAG, "handleExceed.");
                    logoutAndResetGesture(SettingGestureActivity.this);
                }

                @Override
                public void handleSuccess() {
                    WwLog.log(Log.INFO, TAG, "handleSuccess.");
                    handleVerifySuccess(SettingGestureActivity.this);
                }

                @Override
                public void handleError(int errorTimes) {
                    WwLog.log(Log.ERROR, TAG, "error pwd, verifyTimes:" + errorTimes + ",page_type:" + page_type);
                    // Saves the new count, then shows the remaining attempts as 5 minus it. For
                    // example, the first wrong pattern saves 1 and shows 4, and the fourth saves 4
                    // and shows 1.
                    SharedPreferenceUtil.saveTryGestureTimes(errorTimes);
                    int count = 5
                            - SharedPreferenceUtil.getTryGestureTimes();
                    gesturePasswordView.showError(String.format(getResources().getString(com.veltevio.wxwork.R.string.setting_gestures_error_times), count));
                }
            });
        } else if (page_type == 8) {
            if (tooShort) {
                toPwdTooShortView(inputPwd);
                return;
            }
            // Turning the gesture lock off requires the current pattern; too many wrong tries end
            // with the failure toast.
            handleVerify(inputPwd, localGesturePasswordVerifyTimes, new VerifyCallback() {
                @Override
                public void handleExceedMaxTimes() {
                    WwLog.log(Log.INFO, TAG, "handleExceed. close gesture password");
                    toastFailAndFinish();
                }

                @Override
                public void handleSuccess() {
                    WwLog.log(Log.INFO, TAG, "close verify success");
                    // Disables the gesture lock and closes. The animation pair depends on whether
                    // the activity manager reports any activities left.
                    SettingGestureConfigActivity.setGestureEnable(false);
                    finish();
                    if (WwActivityManager.getInstance().getAllActivities().size() <= 0) {
                        overridePendingTransition(com.tenpay.R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);
                    } else {
                        overridePendingTransition(com.veltevio.wxwork.R.anim.slide_still, com.tenpay.R.anim.alpha_out);
                    }
                }

                @Override
                public void handleError(int errorTimes) {
                    localGesturePasswordVerifyTimes = errorTimes;
                    gesturePasswordView.showError(getString(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd_error));
                }
            });
        } else if (page_type == 16) {
            if (tooShort) {
                toPwdTooShortView(inputPwd);
                return;
            }
            handleVerify(inputPwd, localGesturePasswordVerifyTimes, new VerifyCallback() {
                @Override
                public void handleExceedMaxTimes() {
                    WwLog.log(Log.INFO, TAG, "handleExceed. modify gesture password");
                    toastFailAndFinish();
                }

                @Override
                public void handleSuccess() {
                    WwLog.log(Log.INFO, TAG, "close verify success");
                    // After the old pattern is confirmed, a fresh instance opens in mode 4 to
                    // enter the new pattern, and this one finishes.
                    Intent intent = createIntent(4);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void handleError(int errorTimes) {
                    localGesturePasswordVerifyTimes = errorTimes;
                    gesturePasswordView.showError(getString(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd_error));
                }
            });
        } else if (page_type == 32) {
            if (tooShort) {
                toPwdTooShortView(inputPwd);
                return;
            }
            handleVerify(inputPwd, localGesturePasswordVerifyTimes, new VerifyCallback() {
                @Override
                public void handleExceedMaxTimes() {
                    WwLog.log(Log.INFO, TAG, "handleExceed. modify gesture password");
                    toastFailAndFinish();
                }

                @Override
                public void handleSuccess() {
                    WwLog.log(Log.INFO, TAG, "unlock success");
                    // Records the pass and returns RESULT_OK with the pwd_passed extra to the
                    // caller.
                    setGesturePwdPassed(true);
                    finish();
                }

                @Override
                public void handleError(int errorTimes) {
                    localGesturePasswordVerifyTimes = errorTimes;
                    gesturePasswordView.showError(getString(com.veltevio.wxwork.R.string.setting_gestures_modify_input_pwd_error));
                }
            });
        }
    }

    /**
     * Shared success path for unlocking: it clears the persisted try count, marks the gesture as
     * passed, restores the floating icon when allowed, returns RESULT_OK and closes the activity.
     * A null activity is only logged.
     */
    public static void handleVerifySuccess(Activity activity) {
        if (activity == null) {
            WwLog.i(TAG, "handleVerifySuccess activity null");
            return;
        }
        SharedPreferenceUtil.saveTryGestureTimes(0);
        WwLog.log(Log.INFO, TAG, "unlock success");
        GesturePasswordManager.getInstance().setGesturePwdPassed(true);
        if (FloatWindowUtils.getInstance().canShowFloatWindow()) {
            FloatWindowUtils.getInstance().unHideIconLayout();
        }

        activity.setResult(RESULT_OK);
        activity.finish();
        if (WwActivityManager.getInstance().getAllActivities().size() <= 0) {
            activity.overridePendingTransition(com.tenpay.R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);
        } else {
            activity.overridePendingTransition(com.veltevio.wxwork.R.anim.slide_still, com.tenpay.R.anim.alpha_out);
        }
    }

    /**
     * Too-short feedback for verify modes: it marks the pattern failed, redraws it, blocks input
     * briefly and shows the error. Unlike the no-argument version, it leaves the small circles as
     * they are.
     */
    protected void toPwdTooShortView(String inputPwd) {
        pwdView.setPswFail(true, inputPwd);
        pwdView.postInvalidate();
        setMask();
        gesturePasswordView.showError(com.veltevio.wxwork.R.string.setting_gestures_pwd_too_short);
    }

    private void initCoprInfo() {
        // The logo is scaled by density / 3 only when a URL is present. For example, density 3.0
        // gives 1.0, and density 2.0 gives about 0.67. An empty unit name falls back to the app
        // name.
        String corpLogoUrl = EnterpriseManagerEngine.getCurrentCorpLogoUrl();
        String corpName = UnitFactory.getSelfUnitPartyName(EnterpriseManagerEngine.getCurrentCorpShortName());
        mCorpLogo.setVisibility(View.VISIBLE);
        mCorpLogo.setImage(corpLogoUrl, com.veltevio.wxwork.R.drawable.splash_logo, true);
        if (!TextUtils.isEmpty(corpLogoUrl)) {
            float zoom = WwUtil.getDesity() / 3.0F;
            mCorpLogo.setScaleX(zoom);
            mCorpLogo.setScaleY(zoom);
        }
        mCorpName.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(corpName)) {
            mCorpName.setText(com.tencent.wework.setting.R.string.app_name);
        } else {
            mCorpName.setText(corpName);
        }
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Used both by the reset link and when unlock mode 2 runs out of attempts. The try count is
     * cleared first, so the next lock screen starts with the full budget.
     */
    public static void logoutAndResetGesture(Context context) {
        SharedPreferenceUtil.saveTryGestureTimes(0);
        SharedPreferenceUtil.setGesturePswReset(true);
        AccountHelper.doLogout(context);
    }

    /**
     * A null stored password never matches. On a mismatch, verifyTimes is the count before this
     * attempt: with 4 earlier errors, isExceedMaxTimes(4) ends the flow; with 0, the caller gets
     * handleError(1). Only non-final failures draw the fail state and mask input.
     */
    protected void handleVerify(String inputPwd, int verifyTimes, VerifyCallback callback) {
        String pwd = getPwd();
        if (pwd != null && pwd.equals(inputPwd)) {
            callback.handleSuccess();
        } else {
            if (isExceedMaxTimes(verifyTimes)) {
                callback.handleExceedMaxTimes();
            } else {
                pwdView.setPswFail(true, inputPwd);
                pwdView.postInvalidate();
                setMask();
                callback.handleError(verifyTimes + 1);
            }
        }
    }

    protected void handleSecondSetting(String inputPwd) {
        if (fistInputPwd.equals(inputPwd)) {
            // The patterns match: the new one is saved through toSettingPwdSuccessView, the config
            // screen opens if the extra asked for it, and the result is RESULT_OK.
            pwdView.setFinishReset(false);
            toSettingPwdSuccessView(fistInputPwd);
            ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_success), Toast.LENGTH_LONG);

            //手势设置成功后，如果需要继续设置他的话
            if (getIntent().getBooleanExtra(EXTRA_IS_FOR_GESTURE_CONFI, false)) {
                startActivity(SettingGestureConfigActivity.createIntentForSetPsw());
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // The patterns differ: setup restarts from mode 0, even if it began in mode 4, because
            // both are handled alike in handleOnFinish.
            fistInputPwd = "";
            page_type = 0;
            pwdView.setPswFail(true, inputPwd);
            pwdView.postInvalidate();
            setMask();
            toSecondPwdErrorView();
        }
    }

    protected void setMask() {
        // Disables the pattern widget now and enables it again after QMGesture.PSW_FAIL_TIME, so
        // no new input is taken while the failed pattern is shown.
        Threads.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                pwdView.setEnabled(false);
            }
        });
        Threads.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                pwdView.setEnabled(true);
            }
        }, QMGesture.PSW_FAIL_TIME);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "FingerprintAdapter render");

        // Only unlock mode 2 offers fingerprint on resume. Each resume tries again, but
        // showFingerPrintDialog skips a dialog that is already added.
        if (page_type == 2) {
            showFingerPrintDialog();
        }
    }

    protected void showFingerPrintDialog() {
        // Mode 1024 offers fingerprint only when the screen was opened for multi-factor.
        if (page_type == 1024
                && !isMultiFactor) {
            return;
        }
        // Needs working fingerprint hardware, a dialog not yet cleared by onDestroy, and a dialog
        // not already shown. The fingerprint button can always reopen it, but it opens
        // automatically only when isRequestNormal is true.
        if (FingerprintFactory.createInstance().isAvailable()
                && null != fingerPrintDialog
                && !fingerPrintDialog.isAdded()) {
            gesturePasswordView
                    .findViewById(QMGesturePasswordView.ID_FINGERPRINT_PASSWORD)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fingerPrintDialog.show(getFragmentManager(), "FingerPrintDialog");
                            gesturePasswordView.switchState(true);
                        }
                    });
            if (FingerPrintDialog.isRequestNormal()) {
                fingerPrintDialog.show(getFragmentManager(), "FingerPrintDialog");
                gesturePasswordView.switchState(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the dialog reference makes later showFingerPrintDialog calls skip it; the
        // helper from initData is released here.
        fingerPrintDialog = null;
        systemDialogsHelper.release(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While unlocking, back sends the task to the background. The lock screen cannot be
        // closed to reveal what is under it.
        if (page_type == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        // In every other mode, back closes the screen without setting a result here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAuthenticated() {
        // Fingerprint success follows the unlock success path, and also ends the splash on the
        // main activity when one is tracked. passWithFingerprint is set before finish, so the
        // dismiss listener does not switch the view back.
        WwLog.log(Log.INFO, TAG, "onAuthenticated Fingerprint");
        SharedPreferenceUtil.saveTryGestureTimes(0);
        passWithFingerprint = true;
        setGesturePwdPassed(true);
        WwMainActivity wwMainActivity = (WwMainActivity) WwActivityManager.getInstance().getActivityByClass(WwMainActivity.class);
        if (wwMainActivity != null) {
            wwMainActivity.finishSplash();
        } else {
            WwLog.log(Log.INFO, TAG, "WwMainActivity is null");
        }
        if (FloatWindowUtils.getInstance().canShowFloatWindow()) {
            FloatWindowUtils.getInstance().unHideIconLayout();
        }

        finish();
        if (WwActivityManager.getInstance().getAllActivities().size() <= 0) {
            overridePendingTransition(com.tenpay.R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);
        } else {
            overridePendingTransition(com.veltevio.wxwork.R.anim.slide_still, com.tenpay.R.anim.alpha_out);
        }
    }

    @Override
    public void onError() {

    }

    /**
     * The pass argument goes only to GesturePasswordManager; the result extra is always true with
     * RESULT_OK.
     */
    private void setGesturePwdPassed(boolean pass) {
        GesturePasswordManager.getInstance().setGesturePwdPassed(pass);
        Intent intent = new Intent();
        intent.putExtra(RESULT_PASSWORD_PASSED, true);
        setResult(RESULT_OK, intent);
    }

    private void resetSmallCircle() {
        // An empty string clears every preview circle.
        gesturePasswordView.selectSmallCircles("");
    }

    private void paintSmallCircle(String inputPwd) {
        // Null or empty input leaves the preview circles unchanged.
        if (inputPwd == null || inputPwd.length() <= 0) {
            return;
        }
        gesturePasswordView.selectSmallCircles(inputPwd);
    }

    protected void toPwdTooShortView() {
        gesturePasswordView.showError(com.veltevio.wxwork.R.string.setting_gestures_pwd_too_short);
        resetSmallCircle();
    }

    protected void toSecondPwdView(String inputPwd) {
        gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_second_input_pwd);
        paintSmallCircle(inputPwd);
    }

    protected void toSecondPwdErrorView() {
        gesturePasswordView.showError(com.veltevio.wxwork.R.string.setting_gestures_second_error);
        resetSmallCircle();
    }

    protected void toSettingPwdSuccessView(String inputPwd) {
        // Marks the session as passed and the admin gesture as verified. When a profile exists, it
        // stores the pattern parsed as an integer (for example "1235" becomes 1235), and it resets
        // both the OAuth and the unlock try counts.
        gesturePasswordView.showTips(com.veltevio.wxwork.R.string.setting_gestures_success);
        paintSmallCircle(inputPwd);
        GesturePasswordManager.getInstance().setGesturePwdPassed(true);
        CertHelperKt.markVerifyGestureByAdmin(true);
        if (AccountHelper.isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .SetGesturePwd(Integer.valueOf(inputPwd));
        }
        SharedPreferenceUtil.saveOAuthTryGestureTimes(0);
        SharedPreferenceUtil.saveTryGestureTimes(0);
    }


    /**
     * Single source of the stored password for handleVerify; subclasses can override where it is
     * read from.
     */
    protected String getPwd() {
        return SharedPreferenceUtil.getGesturePwd();
    }

    /**
     * Builds an intent for this screen in the given mode, using the application context.
     */
    public static Intent createIntent(int type) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, SettingGestureActivity.class);
        intent.putExtra("arg_page_state", type);
        return intent;
    }

    /**
     * Unlike the typed overload, this one targets GesturePwdActivity, with mode 8.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, GesturePwdActivity.class);
        intent.putExtra("arg_page_state", 8);
        return intent;
    }



    @Override
    public void onBackClick() {
        // The result is set to canceled before the base class handles the back click.
        setResult(RESULT_CANCELED);
        super.onBackClick();
    }

    protected boolean isExceedMaxTimes(int errorTimes) {
        // Counts include the current attempt. For example, errorTimes 4 gives 5 >= 5, so the fifth
        // consecutive wrong pattern exceeds the limit, while errorTimes 3 gives 4 and allows
        // another try.
        return (errorTimes + 1) >= 5;
    }
}
