/*
 * Collects a phone number and country code, asks the login engine to send a safe-verify SMS code
 * to that number, and opens the SMS code screen once the request succeeds. initData reads the
 * input type and auth flag from the launching Intent. initView uses the type to pick the titles
 * and restores the last chosen country code from single-process config. That code lives in
 * savedInternationalCode: the text watcher validates input against it, and onActivityResult
 * replaces it and saves it again after the country selector returns. The action button is enabled
 * only while the typed number is valid for that code, and each send shows a progress dialog until
 * the engine calls back.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

/**
 * Screen launched through createIntent. It implements the top bar listener itself, so initTopBar
 * can register this instance for the back button.
 */
public class LoginSafeVerifyMobileInputActivity extends LightSuperActivity
        implements TopBarView.IOnButtonClickedListener {

    /**
     * createIntent writes these Intent extra keys and initData reads them, so the strings must
     * match on both sides. The third key names the config entry that keeps the country code across
     * launches.
     */
    public static final String EXTRA_KEY_IS_AUTH = "extra_key_is_auth";
    public static final String EXTRA_MOBILE_INPUT_TYPE = "extra_mobile_input_type";
    public static final String SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE =
            "sp_key_last_selected_international_code";
    TopBarView mTopBar;
    BigTitleView mBigTitleView;
    InternationalPhoneNumberLineView mInternationalPhoneView;
    TextView mErrorView;
    ConfigurableTextView mActionBtn;
    /**
     * Country code the typed number is validated against. It starts from saved config in initView
     * and is replaced whenever the selector returns a new code.
     */
    String savedInternationalCode;
    private boolean isAuth;
    /**
     * Holds an ordinal of MOBILE_INPUT_TYPE, not the enum itself, and initView compares it by
     * ordinal. Reordering the enum constants would change which titles a caller's int selects.
     */
    private int mType;

    /** 填写手机号 */
    public enum MOBILE_INPUT_TYPE {

        /**
         * Ordinal 0. It is the default when the extra is missing and shows the fill-in-mobile
         * titles.
         */
        TYPE_NONE,

        /**
         * Ordinal 1. It shows the change-mobile titles and tips.
         */
        TYPE_CHANGE
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.login_safe_verify_mobile_input_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // A missing extra falls back to TYPE_NONE's ordinal, which is 0.
        mType =
                getIntent()
                        .getIntExtra(
                                EXTRA_MOBILE_INPUT_TYPE, MOBILE_INPUT_TYPE.TYPE_NONE.ordinal());
        // This flag is not used on this screen. It is passed to the SMS screen, where false makes
        // a colleague phone check follow a correct code.
        isAuth = getIntent().getBooleanExtra(EXTRA_KEY_IS_AUTH, false);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();

        mBigTitleView = findViewById(R.id.big_title_layout);
        mInternationalPhoneView = findViewById(R.id.international_phone_number_view);
        mErrorView = findViewById(R.id.tv_error_info);
        mActionBtn = findViewById(R.id.action_btn);

        // Any other value, including an unknown int, gets the fill-in titles.
        if (mType == MOBILE_INPUT_TYPE.TYPE_CHANGE.ordinal()) {
            mBigTitleView.setMainTitle(getString(R.string.login_safe_verify_change_mobile));
            mBigTitleView.setSubTitle(getString(R.string.login_safe_verify_change_mobile_tips));
        } else {
            mBigTitleView.setMainTitle(getString(R.string.login_safe_verify_fill_mobile));
            mBigTitleView.setSubTitle(getString(R.string.login_safe_verify_fill_mobile_tips));
        }

        // Restores the last code picked in the selector and defaults to "86" when nothing is
        // saved. The same string seeds the phone view below, so validation and display start from
        // the same code.
        savedInternationalCode =
                ConfigFactory.getInstance()
                        .getCommonConfig_SingleProcess()
                        .getString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, "86");

        mInternationalPhoneView
                .getController()
                .setDataAndUpdateView(CountryNumberData.newInstanceByCode(savedInternationalCode));

        // Tapping the country selector opens the code picker for a result. The pick comes back in
        // onActivityResult under REQUEST_CODE_COUNTRY_SELECT.
        mInternationalPhoneView
                .getController()
                .setListener(
                        new InternationalPhoneNumberLineView
                                .InternationalPhoneNumberLineViewListener() {
                            /** 国家区号选择按钮点击事件 */
                            @Override
                            public void onCountrySelectorClick() {
                                startActivityForResult(
                                        InternationalCodeSelectorActivity.obtainIntent(
                                                LoginSafeVerifyMobileInputActivity.this
                                                        , 0),
                                        RequestCode.REQUEST_CODE_COUNTRY_SELECT);
                            }
                        });

        mInternationalPhoneView.getController().getBottomDivider().setVisibility(View.GONE);
        mInternationalPhoneView.getController().setOnFoucsChange();
        mInternationalPhoneView
                .getController()
                .setTextWatcher(
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(
                                    CharSequence s, int start, int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {}

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Checks the whole text again after every edit against
                                // savedInternationalCode. For example, with code "86" the button
                                // turns on only once PhoneNumberUtil accepts the digits typed so
                                // far, and turns off again if an edit makes them invalid.
                                if (PhoneNumberUtil.isPhoneNumber(
                                        savedInternationalCode, s.toString())) {
                                    mActionBtn.setEnabled(true);
                                } else {
                                    mActionBtn.setEnabled(false);
                                }
                                // Dims or undims the button to match the enabled state just set,
                                // so its look follows validity.
                                SuperWxAuthActivity.setButtonAlpha(mActionBtn, mActionBtn.isEnabled());
                            }
                        });

        mActionBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the code from the phone view's controller. onActivityResult
                        // updates that controller together with savedInternationalCode, so the
                        // code sent matches the code validated.
                        final String internationalCode =
                                mInternationalPhoneView.getController().getSelectedCountryCode();

                        final String phone =
                                mInternationalPhoneView.getController().getPhoneNumber();

                        // The request payload carries both fields as bytes from String.getBytes,
                        // which uses the platform default charset.
                        Common.PhoneItem phoneItem = new Common.PhoneItem();
                        phoneItem.internationalCode = internationalCode.getBytes();
                        phoneItem.phoneNumber = phone.getBytes();

                        // The progress dialog stays up until the engine callback dismisses it,
                        // whatever the outcome.
                        showProgress(getString(R.string.common_waiting));
                        LocalLoginEngine.loginSafeVerifyGetVerifyCode(
                                phoneItem,
                                new ICommonLoginCallback() {
                                    @Override
                                    public void onLogin(
                                            int protoCode,
                                            int processResultCode,
                                            int processType,
                                            String errorString) {
                                        dismissProgress();
                                        // Zero means the code was sent. The SMS screen gets the
                                        // same code and number, the auth flag, and false so the
                                        // number is shown unmasked.
                                        if (processResultCode == 0) {

                                            Intent intent =
                                                    LoginSafeVerifySMSCodeInputActivity
                                                            .createIntent(
                                                                    LoginSafeVerifyMobileInputActivity
                                                                            .this,
                                                                    isAuth,
                                                                    internationalCode,
                                                                    phone,
                                                                    false);
                                            startActivity(intent);
                                        } else {
                                            // Any non-zero result shows the server's message, or a
                                            // generic error string when that message is null or
                                            // empty. The user stays on this screen and can send
                                            // again.
                                            ToastUtil.showImageToast(
                                                    StringUtil.isNullOrEmpty(errorString)
                                                            ? getString(
                                                            R.string
                                                                    .login_safe_verify_common_error)
                                                            : errorString,
                                                    R.drawable.icon_fail);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Sets up a back button with a blank background on a white bar. Its clicks go to
     * onTopBarViewButtonClicked.
     */
    private void initTopBar() {
        mTopBar = (TopBarView) findViewById(R.id.topbar);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
        mTopBar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.white));

        mTopBar.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        // Hides the keyboard for every top bar button, then closes the screen only for the back
        // button.
        WwUtil.hideSoftInput(v);
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored, so the previous code stays in place.
        if (requestCode == RequestCode.REQUEST_CODE_COUNTRY_SELECT
                && resultCode == Activity.RESULT_OK) {
            CountryNumberData numberData = CountryNumberData.newInstance(data);

            mInternationalPhoneView.getController().setDataAndUpdateView(numberData);
            // Updates the validation code and saves it, so the next launch of this screen starts
            // with the same country.
            savedInternationalCode = numberData.getCode();
            ConfigFactory.getInstance()
                    .getCommonConfig_SingleProcess()
                    .setString(
                            SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, numberData.getCode());
        }
    }

    /**
     * mobileInputType should be a MOBILE_INPUT_TYPE ordinal, because initView compares it that
     * way.
     */
    public static Intent createIntent(Context context, boolean isAuth, int mobileInputType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_IS_AUTH, isAuth);
        intent.putExtra(EXTRA_MOBILE_INPUT_TYPE, mobileInputType);
        intent.setClass(context, LoginSafeVerifyMobileInputActivity.class);

        return intent;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * The outer class can read this private constant because Java lets a top-level class access
     * private members of its nested classes.
     */
    public static class RequestCode {
        private static final int REQUEST_CODE_COUNTRY_SELECT = 1;
    }
}
