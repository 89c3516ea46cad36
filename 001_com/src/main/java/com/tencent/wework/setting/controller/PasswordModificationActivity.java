/*
 * Runs the change-password screen, with old, new and confirm fields and a top-bar confirm button
 * that starts disabled. Typing into the new or confirm field toggles the button through the
 * TextWatcher callbacks. Pressing it runs onConfirm, which checks the two new entries locally,
 * shows a progress indicator and sends the old and new passwords to
 * EnterpriseService.modifyPassword. The result callback hides the progress and then either shows
 * an error dialog or toasts success and closes. A forgot-password link shows a tip dialog that,
 * where forgetting a password is supported, offers to log out and go to the login screen.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

public class PasswordModificationActivity extends CommonActivity implements TextWatcher {
    private static final String TAG = "PasswordModificationActivity";

    private CommonEditTextItemView mOldPasswordItemView;
    private CommonEditTextItemView mNewPasswordItemView;
    private CommonEditTextItemView mPasswordConfirmItemView;
    private QMUIAlphaTextView forgotPwdTextView;
    /**
     * The dialog has two forms chosen by WeworkUtil.isSupportForgetPwd. When true, it has exit and
     * cancel buttons and clickListener. When false, it has only an OK button and no listener, so
     * it just shows the admin tip.
     */
    private View.OnClickListener forgotPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Only the positive (exit) button acts: it logs out, and once logout
                        // completes it opens the login screen and closes this one.
                        case DialogInterface.BUTTON_POSITIVE: {
                            EnterpriseService.doLogout(new ILogoutCallback() {
                                @Override
                                public void onLogout() {
                                    AccountHelper.notifyAccountMsg(2, -1);
                                    WeworkUtil.startLoginActivity(PasswordModificationActivity.this, false);
                                    finish();
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }

                }
            };
            String msg = WeworkUtil.isSupportForgetPwd() ? getString(R.string.setting_detail_password_modification_forget_pwd_logout_tips)
                    : getString(R.string.setting_detail_password_modification_forget_pwd_admin_tips);
            String okBtnStr = WeworkUtil.isSupportForgetPwd() ? (PasswordModificationActivity.this.getString(com.tencent.wework.setting.R.string.exit)) : PasswordModificationActivity.this.getString(R.string.common_ok);
            String cancelBtnStr = WeworkUtil.isSupportForgetPwd() ? getString(R.string.common_cancel) : null;
            DialogUtil.showCommonDialog(PasswordModificationActivity.this, getString(R.string.common_tips), msg, okBtnStr, cancelBtnStr,
                    WeworkUtil.isSupportForgetPwd() ? clickListener : null);
        }
    };

    public static Intent obtainIntent(Context context) {
        // A null context falls back to the application context, so an Intent is always returned.
        context = (context != null) ? context : WwUtil.APPLICATION_CONTEXT;
        return new Intent(context, PasswordModificationActivity.class);
    }

    public static void start(Context context) {
        start(context, obtainIntent(context));
    }

    public static void start(Context context, Intent intent) {
        WwUtil.startActivitySafely(context, intent);
    }


    @Override
    public int baseContentLayout() {
        return R.layout.password_modification_layout;
    }

    @Override
    public void bindView() {
        super.bindView();
        mOldPasswordItemView = (CommonEditTextItemView) findViewById(R.id.password_modification_old);
        mNewPasswordItemView = (CommonEditTextItemView) findViewById(R.id.password_modification_new);
        mPasswordConfirmItemView = (CommonEditTextItemView) findViewById(R.id.password_modification_confirm);
        forgotPwdTextView = (QMUIAlphaTextView) findViewById(R.id.password_modification_forget);
        forgotPwdTextView.setOnClickListener(forgotPwdClickListener);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        initItems();

    }

    private void initTopBar() {
        getTopBar().setDefaultStyle(R.string.setting_detail_password_modification);
        // 8: right button
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
        // The button is disabled at start so the form cannot be submitted before anything is
        // typed.
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
    }

    private void updateTopBar(boolean enable) {
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, enable);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        super.onTopBarViewButtonClicked(view, buttonType);
        switch (buttonType) {
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                onConfirm();
                break;
            }
        }
    }

    private void onConfirm() {
        // The old password is not checked locally; it is passed to modifyPassword as typed, and a
        // rejection comes back as a nonzero errorCode.
        final String oldPassword = mOldPasswordItemView.getContentEditText();
        final String newPassword = mNewPasswordItemView.getContentEditText();
        // checkPassword gets the new and confirm entries; a false result stops here, before any
        // progress is shown or request is sent.
        if (!LocalLoginEngine.checkPassword(this, newPassword, mPasswordConfirmItemView.getContentEditText())) {
            return;
        }

        showProgress(WwUtil.getString(R.string.common_waiting));

        EnterpriseService.getInstance().modifyPassword(oldPassword, newPassword, new IModifyPasswordCallback() {
            @Override
            public void onResult(int errorCode, String errorTips) {
                // Progress is dismissed first on both outcomes, before the dialog or the toast.
                dismissProgress();

                if (errorCode != 0) {
                    // A null or empty errorTips falls back to the old-password-error text, so a
                    // failure always shows a message.
                    if (StringUtil.isNullOrEmpty(errorTips)) {
                        errorTips = WwUtil.getString(R.string.setting_detail_old_password_error);
                    }
                    DialogUtil.showCommonDialog(PasswordModificationActivity.this, null, errorTips, WwUtil.getString(R.string.common_ok), null);
                } else {
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_modification_success));
                    finish();
                }
            }
        });
    }

    private void initItems() {
        mOldPasswordItemView.showTopDivider(true);
        mNewPasswordItemView.clipDivider(true);
        mNewPasswordItemView.showTopDivider(true);

        // Only the new and confirm fields are watched; edits to the old-password field leave the
        // button as it is.
        mNewPasswordItemView.addTextChangedListener(this);
        mPasswordConfirmItemView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button follows only the field just edited. Typing one character into confirm enables
        // it, and clearing the new field to empty disables it even if confirm still has text.
        updateTopBar(null != s && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen is paused.
        WwUtil.hideSoftInput(this);
    }

}
