/*
 * Screen for authorizing a SaaS login with a phone number and an SMS code. The user picks a
 * country code, types a number or keeps the prefilled one, requests a code through getSmsCode,
 * then submits. clickBtn passes the number and code to LoginSaasManager.loginSaasWithPhone.
 * finishLogin turns the outcome into one of two things: a failure toast that leaves the screen
 * open for another try, or a single result broadcast through LoginSaasBroadcastReceiver followed
 * by closing the screen. The LoginSaasParm from the launching intent is carried unchanged into
 * both the login call and the broadcast, and onDestroy also goes through finishLogin so a waiting
 * caller gets a result even when the screen closes without logging in.
 */
package com.tencent.wework.login.saas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceLogin;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.R;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.AccountHp;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.login.model.AccountHelper;

public class LoginSaasByPhoneActivity extends SuperActivity implements
        InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {

    private static final String TAG = "LoginSaasByPhoneActivity";

    @BindView(com.veltevio.wxwork.R.id.phone_number_view)
    InternationalPhoneNumberLineView mPhoneView;
    @BindView(com.veltevio.wxwork.R.id.sms_view)
    VerifyInputLayout mSmsView;
    @BindView(R.id.close_btn)
    ImageView mCloseView;
    @BindView(com.veltevio.wxwork.R.id.verify_code_btn)
    ConfigurableTextView mNextBtn;
    private Dialog mProgressDialog;

    /**
     * Set once the result broadcast has gone out, so the success path and the later onDestroy call
     * cannot both broadcast.
     */
    private boolean mIsLoginFinish = false;
    private LoginSaasParm mParm;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Null when the launching intent carries no parameters; it is then forwarded as null to
        // the login call and the broadcast.
        mParm = getIntent().getParcelableExtra("login_parm");
        mIsLoginFinish = false;
        OSSLOG_CloudServiceLogin.INSTANCE.click_mobile_cloud_service_auth().report();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_saas_layout);
        // The layout is set directly here, so no view is returned.
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();
        adjustSystemStatusBar(true, Color.TRANSPARENT, true);

        // Re-checks the number on every edit against the currently selected country code, and
        // enables the request-code action only when it is valid.
        mPhoneView.getController().getPhoneNumberEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSmsView.setGetVerityCodeEnable(PhoneNumberUtil.isPhoneNumber(
                        mPhoneView.getController().getSelectedCountryCode(), s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        CountryNumberData data = CountryNumberData.newDefaultInstance();
        mPhoneView.getController().setDataAndUpdateView(data);
        mPhoneView.getController().setListener(this);

        // Prefills the signed-in user's number when it is a real mobile, and puts the cursor after
        // its last character.
        UserInfo user = AccountHelper.getLoginUserInfo(null);
        if (user != null && user.isUserRealMobile()) {
            final String myNumber = user.getDisplayMobileText();
            mPhoneView.getController().getPhoneNumberEditText().setText(myNumber);
            mPhoneView.getController().getPhoneNumberEditText().setSelection(myNumber.length());
        }

        // The check is also run once here, so the request-code state is correct even when nothing
        // was prefilled and the watcher never fired.
        mSmsView.resetGetVerifyCode();
        mSmsView.setGetVerityCodeEnable(PhoneNumberUtil.isPhoneNumber(
                mPhoneView.getController().getSelectedCountryCode(),
                mPhoneView.getController().getPhoneNumber()));

        mSmsView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only for exactly six digits: "123456" enables it, while
                // "12345" or "12a456" leave it disabled.
                mNextBtn.setEnabled(s.length() == 6 && TextUtils.isDigitsOnly(s));
                SuperWxAuthActivity.setButtonAlpha(mNextBtn, mNextBtn.isEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSmsView.setActionListener(() -> getSmsCode());
        // Applies the same six-digit rule at start-up, before any text change happens.
        mNextBtn.setEnabled(mSmsView.getInputView().getText().length() == 6 && TextUtils.isDigitsOnly(mSmsView.getInputView().getText()));
        SuperWxAuthActivity.setButtonAlpha(mNextBtn, mNextBtn.isEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @OnClick(R.id.close_btn)
    void clickClose() {
        finish();
    }

    @OnClick(com.veltevio.wxwork.R.id.verify_code_btn)
    void clickBtn() {
        // With no network, only a dialog is shown; no progress dialog or login request is started.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null);
            return;
        }
        final String smsCode = mSmsView.getInputView().getText().toString();
        // Kept in a field so finishLogin can dismiss it whichever way the login ends.
        mProgressDialog = DialogUtil.showCustomProgressDialog(this, WwUtil.getString(com.veltevio.wxwork.R.string.login_saas_authorizing));
        loginSaas(mPhoneView.getController().getSelectedCountryCode(), mPhoneView.getController().getPhoneNumber(), smsCode, new LoginSaasManager.ILoginInnerCallback() {
            @Override
            public void onResult(int errorCode, String errMsg) {
                // Any nonzero code from the login call is collapsed to 2, which finishLogin treats
                // as a failure the user can retry.
                if (errorCode == 0) {
                    finishLogin(0, errMsg);
                } else {
                    int error = 2;
                    finishLogin(error, errMsg);
                }
            }
        });
    }

    /**
     * Code 2 shows a toast and keeps the screen open without broadcasting. Any other code, such as
     * 0 for success or 3 from onDestroy, broadcasts at most once and then closes the screen.
     */
    private void finishLogin(int errorCode, String errMsg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (errorCode == 2) {
            ToastUtil.showToast("验证失败", 1000);
        } else {
            if (!mIsLoginFinish) {
                mIsLoginFinish = true;
                LoginSaasBroadcastReceiver.sendLoginFinishBroadcast(this, errorCode, mParm, errMsg, LoginSaasBroadcastReceiver.ACTION_TYPE_PHONE);
            }
            //可能造成一连串的反应,随便调用一下finishLogin都会重复退出
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null);
            return;
        }
        // Only asks for the code to be sent; focus then moves to the SMS input so the user can
        // type it.
        AccountHp.loginGetCaptcha(mPhoneView.getController().getSelectedCountryCode(), mPhoneView.getController().getPhoneNumber());
        mSmsView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Reports code 3 to the waiting receiver when the user leaves before a result. After a
        // successful login mIsLoginFinish is already set, so nothing more is sent.
        finishLogin(3, "phone login process not finish");
        super.onDestroy();
    }

    private void loginSaas(String code, String phone, String captcha, LoginSaasManager.ILoginInnerCallback callback){
        LoginSaasManager.getInstance().loginSaasWithPhone(code, phone, captcha, mParm, 0L, callback);
    }

    @Override
    public void onCountrySelectorClick() {
        // Request code 1 is matched in onActivityResult to apply the chosen country.
        final Intent intent = InternationalCodeSelectorActivity.obtainIntent(this, 0);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // A cancelled selection leaves the current country unchanged.
            if (resultCode == RESULT_OK) {
                final CountryNumberData countryNumberData = CountryNumberData.newInstance(data);
                mPhoneView.getController().setDataAndUpdateView(countryNumberData);
            }
        }
    }
}
