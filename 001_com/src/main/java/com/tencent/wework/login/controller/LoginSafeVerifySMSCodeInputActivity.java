/*
 * Checks a login safe-verify SMS code for the number passed in by createIntent, then routes the
 * server's answer. initData reads the country code, the number and two flags from the Intent.
 * bindView attaches the views through ButterKnife, and initView fills the titles and wires the
 * code field, the resend control and the keyboard submit. clickNextAction submits the code, and
 * handlerServiceResult sends the outcome to one of four places: an auth-failure screen, a
 * first-time password change, a colleague phone check in an InternationalPhoneInputDialog, or the
 * enterprise info screen. The dialog's own result comes back through handlerServiceResult with its
 * last flag set, so a passed colleague check ends in success instead of opening the dialog again.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneInputDialog;
import com.tencent.wework.common.views.InternationalPhoneInputDialogListener;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

/**
 * 【登录与安全验证-SMS】短信验证界面
 */
public class LoginSafeVerifySMSCodeInputActivity extends LightSuperActivity {

    private static final String TAG = "LoginSafeVerifySMSCodeInputActivity";
    /**
     * createIntent writes these keys and initData reads them, so both sides must use the same
     * strings.
     */
    private static final String EXTRA_KEY_INTERNATIONAL_CODE = "extra_key_international_code";
    private static final String EXTRA_KEY_MOBILE = "extra_key_mobile";
    private static final String EXTRA_KEY_IS_AUTH = "extra_key_is_auth";
    private static final String EXTRA_KEY_IS_HIDE_MOBILE = "extra_key_is_hide_mobile";

    /**
     * Both must be non-null, because every request built here calls getBytes on them.
     */
    String mInternationalCode;
    String mMobile;
    /**
     * When false, a correct SMS code is followed by the colleague phone dialog. When true, a
     * correct code goes straight to success.
     */
    boolean isAuth;
    /**
     * When true, the subtitle masks the middle of the number with hideMiddleNumber. The
     * mobile-input screen passes false.
     */
    boolean isHideMobile;
    /**
     * ButterKnife.bind in bindView assigns these fields through the generated binding class. Until
     * then they are null.
     */
    @BindView(R.id.topbar)
    TopBarView mTopbar;
    @BindView(R.id.big_title_layout)
    BigTitleView mBigTitleView;
    @BindView(R.id.verify_input_layout)
    VerifyInputLayout mVerifyInputView;
    @BindView(R.id.action_btn)
    ConfigurableTextView mActionBtn;
    /**
     * Created only in handleVerifyColleagueMobile. onActivityResult and the dialog listener use it
     * afterwards and assume it exists.
     */
    private InternationalPhoneInputDialog mInternationalPhoneInputDialog = null;

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_safe_verify_sms_code_input_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mInternationalCode = getIntent().getStringExtra(EXTRA_KEY_INTERNATIONAL_CODE);
        mMobile = getIntent().getStringExtra(EXTRA_KEY_MOBILE);
        isAuth = getIntent().getBooleanExtra(EXTRA_KEY_IS_AUTH, false);
        isHideMobile = getIntent().getBooleanExtra(EXTRA_KEY_IS_HIDE_MOBILE, false);
        WwLog.log(Log.INFO, TAG, "isAuth : " + isAuth);
    }

    @Override
    public void bindView() {
        super.bindView();
        // initView calls methods on the bound fields, so this binding must already have run.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        // 标题、副标题
        mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_forget_password_sms_verify));
        // Builds the subtitle number. For example, code "86" with isHideMobile false shows "+86 "
        // followed by the number as given. With it true, the number part comes from
        // hideMiddleNumber.
        String mobile = "+" + mInternationalCode + " " + (isHideMobile ? PhoneNumberUtil.hideMiddleNumber(mMobile) : mMobile);
        String subTitle = String.format(getString(R.string.login_forget_password_verify_sub_title), mobile);
        mBigTitleView.setSubTitle(subTitle);

        // 校验码输入框
        mVerifyInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the next button as soon as one character is present. Length and format
                // checks are left to the server.
                if (s != null && s.length() > 0) {
                    mActionBtn.setEnabled(true);
                } else {
                    mActionBtn.setEnabled(false);
                }
                SuperWxAuthActivity.setButtonAlpha(mActionBtn, mActionBtn.isEnabled());
            }
        });

        // 发送验证码 事件监听
        mVerifyInputView.setActionListener(new VerifyInputLayout.ActionListener() {
            @Override
            public void onClickGetCode() {
                // Stops before requesting a new code when there is no network.
                if (!checkNetWorkConnected(true)) {
                    return;
                }
                // 获取验证码
                Common.PhoneItem phoneItem = new Common.PhoneItem();
                // A resend always goes to the code and number from the Intent.
                phoneItem.internationalCode = mInternationalCode.getBytes();
                phoneItem.phoneNumber = mMobile.getBytes();
                LocalLoginEngine.loginSafeVerifyGetVerifyCode(phoneItem, new ICommonLoginCallback() {
                    @Override
                    public void onLogin(int iOperationResult, int iLoginRetCode, int loginErrorType, String strErrorInfo) {

                    }
                });
            }
        });

        mVerifyInputView.getInputView().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Any of these IME actions counts as submit, and so does a hardware Enter
                        // key-down. Key-up is not matched, so one Enter press submits only once.
                        if (actionId == EditorInfo.IME_ACTION_SEND ||
                                actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                (keyEvent != null
                                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {

                            // An empty code does not submit.
                            if (StringUtil.isNullOrEmpty(mVerifyInputView.getInputView().getText().toString())) {
                                return false;
                            }

                            clickNextAction();
                        }

                        // Returns false on every path, so the IME still runs its default handling
                        // after a submit.
                        return false;
                    }
                });
    }

    private void initTopBar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));

        // The button id is not checked, so any top bar button closes the screen.
        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int id) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only request with this code comes from the dialog's country picker, so the dialog
        // has already been created when this runs.
        if (requestCode == RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE
                && resultCode == Activity.RESULT_OK) {
            mInternationalPhoneInputDialog.setInternationalCode(CountryNumberData.newInstance(data));
        }
    }

    /**
     * Runs from the bound button click and from the keyboard submit in initView.
     */
    @OnClick(R.id.action_btn)
        // 下一步
    void clickNextAction() {
        if (!checkNetWorkConnected(true)) {
            return;
        }
        // The button is disabled and dimmed during the request so the same code cannot be sent
        // twice. The callback re-enables it for every result, including errors.
        mActionBtn.setEnabled(false);
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, false);
        showProgress(getString(R.string.common_waiting));
        // 提交验证码
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.internationalCode = mInternationalCode.getBytes();
        phoneItem.phoneNumber = mMobile.getBytes();
        // Sends the typed code with the number. The result and the server's user info go to
        // handlerServiceResult with the colleague flag false.
        LocalLoginEngine.loginSafeVerifyModifyMobile(phoneItem
                , mVerifyInputView.getInputView().getText().toString()
                , new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int iOperationResult, int iLoginRetCode, int loginErrorType, String strErrorInfo, Common.UserInfo userInfo) {
                        mActionBtn.setEnabled(true);
                        SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);

                        dismissProgress();
                        handlerServiceResult(iOperationResult, iLoginRetCode, strErrorInfo, userInfo, false);
                    }
                });
    }

    /**
     * 初始化手机号码输入框，触发点：{@link #handlerServiceResult(int, int, String, Common.UserInfo, boolean)}去验证同事手机号码
     */
    private void handleVerifyColleagueMobile() {
        // Prepares the country code data before the dialog is built, then opens the dialog with
        // the default country. Its buttons report back through phoneInputListener.
        InternationalCodeEngine.INSTANCE.initData(this);
        mInternationalPhoneInputDialog = new InternationalPhoneInputDialog(this);
        mInternationalPhoneInputDialog.config(
                getString(R.string.login_safe_verify_identity_verify),
                getString(R.string.login_safe_verify_identity_verify_tips),
                CountryNumberData.newDefaultInstance(),
                getString(R.string.login_verify_str),
                getString(R.string.common_cancel),
                phoneInputListener);
        try {
            mInternationalPhoneInputDialog.show();
        } catch (Exception e) {
        }

        // Raises the keyboard on the dialog's phone field so the user can type straight away.
        WwUtil.showSoftInput(mInternationalPhoneInputDialog.getPhoneInputEditText());
    }

    InternationalPhoneInputDialogListener phoneInputListener = new InternationalPhoneInputDialogListener() {

        @Override
        public void onDialogClick(int action, String internationalCode, String phoneNumber) {
            switch (action) {
                // 取消
                case 2:
                    mInternationalPhoneInputDialog.dismiss();
                    // Resets the get-code control and clears the typed code. After a cancel, the
                    // user has to request and enter a new SMS code.
                    mVerifyInputView.resetGetVerifyCode();
                    mVerifyInputView.getInputView().setText("");
                    break;

                // 点击"验证"事件，国家号码+手机号码
                case 1:
                    // A malformed number is rejected on the device. The dialog stays open for
                    // another try.
                    if (!PhoneNumberUtil.isPhoneNumber(internationalCode, phoneNumber)) {
                        ToastUtil.showLongToastAtMainThread(R.string.phonenumber_format_error_tips);
                        return;
                    }
                    showProgress(getString(R.string.common_waiting));
                    // The number is sent as a single string. For example, code "86" with number
                    // "123" becomes "+86123". The result comes back with the colleague flag true.
                    LocalLoginEngine.loginSafeVerifyAuthUserIDCode("+" + internationalCode + phoneNumber, new ICommonLoginWithUserInfoCallback() {
                        @Override
                        public void onLogin(int iOperationResult, int iLoginRetCode, int loginErrorType, String strErrorInfo, Common.UserInfo userInfo) {
                            dismissProgress();
                            handlerServiceResult(iOperationResult, iLoginRetCode, strErrorInfo, userInfo, true);
                        }
                    });
                    break;

                // 国家选择器事件监听，跳转国家选择器
                case 3:
                    // The picked code returns through onActivityResult, which applies it to the
                    // dialog.
                    startActivityForResult(
                            InternationalCodeSelectorActivity.obtainIntent(LoginSafeVerifySMSCodeInputActivity.this, 1),
                            RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE);
                    break;

            }
        }
    };

    /**
     * Checks iOperationResult first and only then iLoginRetCode. For example, 0 and 0 with the
     * flag false and isAuth false opens the colleague dialog, while the same codes with the flag
     * true end in success. A non-zero iLoginRetCode under any other iOperationResult shows the
     * server's message, or a generic code-error string.
     */
    private void handlerServiceResult(int iOperationResult, int iLoginRetCode, String strErrorInfo, Common.UserInfo userInfo, boolean needHandleVerifyColleagueMobile) {
        WwLog.log(Log.INFO, TAG, "handlerServiceResult: serverCode : " + iOperationResult + " localCode: " + iLoginRetCode + " errMsg:" + strErrorInfo);
        if (iOperationResult == 153) {// 鉴权失败跳转模板
            showAuthFail(userInfo, strErrorInfo);
        } else if (iOperationResult == 150) { // 需要首次修改密码(不走登录模板)
            changePasswordFirstTime(false);
        } else if (iOperationResult == 170) { // 需要首次修改密码（走登录模板）
            changePasswordFirstTime(true);
        } else {
            if (iLoginRetCode != 0) {
                ToastUtil.showLongToastAtMainThread(StringUtil.isNullOrEmpty(strErrorInfo) ? getString(R.string.login_safe_verify_verify_code_error) : strErrorInfo);
            } else {

                if (needHandleVerifyColleagueMobile) {
                    // Both success branches do the same three steps in the same order: show the
                    // toast, open the enterprise info screen, then notify EnterpriseService.
                    ToastUtil.showImageToast(getString(R.string.login_safe_verify_verify_success), R.drawable.icon_success);
                    LocalNormalEnterpriseInfoActivity.start(LoginSafeVerifySMSCodeInputActivity.this, 0);
                    EnterpriseService.handleLoginSuccess(0, 0, null, null);
                } else {
                    if (!isAuth) {
                        // 验证同事手机号码
                        handleVerifyColleagueMobile();
                    } else {
                        ToastUtil.showImageToast(getString(R.string.login_safe_verify_verify_success), R.drawable.icon_success);
                        LocalNormalEnterpriseInfoActivity.start(LoginSafeVerifySMSCodeInputActivity.this, 0);
                        EnterpriseService.handleLoginSuccess(0, 0, null, null);
                    }
                }
            }
        }
    }

    /**
     * The name bytes are decoded with the default charset. The name stays null when userInfo or
     * its name is absent, and the failure screen receives it together with the error text.
     */
    private void showAuthFail(Common.UserInfo userInfo, String strErrorInfo) {
        String name = null;
        if (userInfo != null) {
            if (userInfo.name != null) {
                name = new String(userInfo.name);
            }
        }
        startActivity(LoginSafeVerifyInfoActivity.createIntent(LoginSafeVerifySMSCodeInputActivity.this
                , LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_FAIL.ordinal()
                , strErrorInfo
                , name));
    }

    /**
     * isHideMobile only changes how the subtitle shows the number. Requests always use the full
     * number.
     */
    public static Intent createIntent(Context context, boolean isAuth, String internationalCode, String mobile, boolean isHideMobile) {
        Intent intent = new Intent(context, LoginSafeVerifySMSCodeInputActivity.class);
        intent.putExtra(EXTRA_KEY_IS_AUTH, isAuth);
        intent.putExtra(EXTRA_KEY_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(EXTRA_KEY_MOBILE, mobile);
        intent.putExtra(EXTRA_KEY_IS_HIDE_MOBILE, isHideMobile);
        return intent;
    }


    /**
     * 首次修改密码
     */
    protected void changePasswordFirstTime(boolean isLogin) {
        // Opens password setup with an empty string for the intent builder's second argument and
        // request code 100. isLogin is false for result 150 and true for 170.
        LocalLoginPasswordInitializationActivity.start(this
                , LocalLoginPasswordInitializationActivity.obtainIntentGetStChangePassword(LoginSafeVerifySMSCodeInputActivity.this, "", isLogin)
                , 100);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    public static class RequestCode {
        /**
         * The enclosing activity can read this private constant because Java gives an outer class
         * access to its nested classes' private members.
         */
        private static final int REQUEST_CODE_SELECT_INTERNATIONAL_CODE = 1;
    }

}
