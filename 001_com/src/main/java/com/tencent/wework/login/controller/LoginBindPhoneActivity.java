/*
 * Collects a phone number or mail address to bind during login, checks its format and passes it on
 * to LoginBindPhoneAuthActivity. The createIntent overloads pack a back-behaviour flag and a
 * LoginBindPhoneAuthActivity Param, and initData unpacks them and picks the starting mode in
 * bindType. initView then builds the top bar, titles and input views and refills them from the
 * Param, so it relies on initData having run first. bindType is the state the rest shares: the
 * mail/phone link flips it, and validation, keyboard focus and the Param sent onward all read it.
 * Back presses either finish the screen or log out and restart login.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;

/**
 * Acting as the phone number line's listener is how taps on its country selector reach
 * onCountrySelectorClick.
 */
public class LoginBindPhoneActivity extends SuperWxAuthActivity implements InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {
    private static final String TAG = "LoginBindPhoneActivity";
    private static final String KEY_BIND_TYPE = "keyLoginError";
    private static final String KEY_isTopBarBackJustFinish = "isTopBarBackJustFinish";

    @BindView(R.id.root_layout)
    View mRootView;
    @BindView(R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(R.id.big_title_view)
    BigTitleView mBigTitleView;
    @BindView(com.veltevio.wxwork.R.id.bind_phone_container)
    LinearLayout mBindPhoneContainer;
    @BindView(com.veltevio.wxwork.R.id.bind_phone_wrapper)
    LinearLayout mPhoneViewWrapper;
    @BindView(com.veltevio.wxwork.R.id.phone_number_view)
    InternationalPhoneNumberLineView mInternationalPhoneView;
    @BindView(R.id.action_btn)
    ConfigurableTextView nextStepBtn;
    @BindView(com.veltevio.wxwork.R.id.login_with_mail)
    QMUIAlphaTextView loginBindMailView;
    @BindView(com.veltevio.wxwork.R.id.local_login_input_mail)
    ClearableTextInputEditText mClearableTextInputEditText;
    @BindView(com.veltevio.wxwork.R.id.local_login_input_mail_layout)
    TextInputLayout mLocalLoginInputMailLayout;
    private LoginBindPhoneAuthActivity.Companion.Param mParam;

    /**
     * Read from the intent in initData and false when absent. When true, or during a
     * switch-account login, back only finishes this screen instead of logging out. It is also
     * forwarded to the auth screen.
     */
    private boolean isTopBarBackJustFinish = false;

    /**
     * Values kept in bindType and sent onward in the Param: 0 asks for a phone number, 1 for a
     * mail address.
     */
    public static final class BindType {
        public static int BIND_MOBILE = 0;
        public static int BIND_MAIL = 1;
    }

    /**
     * Current input mode. It starts as phone, is replaced in initData by the Param's type and
     * flips each time the mail/phone link is clicked.
     */
    private int bindType = BindType.BIND_MOBILE;


    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_bind_phone_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
        // The link for switching to mail binding is made visible only when
        // isSupportWw240BAuthIDCode() holds; otherwise its layout visibility is left as it is.
        if (isSupportWw240BAuthIDCode()) {
            ViewUtil.setViewVisibility(loginBindMailView, View.VISIBLE);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        isTopBarBackJustFinish = getIntent().getBooleanExtra(KEY_isTopBarBackJustFinish, isTopBarBackJustFinish);
        // All three createIntent overloads store a Param under this key, so mParam is set when the
        // screen is started through them.
        mParam = getIntent().getParcelableExtra("key_data");
        // A preset mail address switches the page to mail binding
        if (!TextUtils.isEmpty(mParam.getMail())) {
            mParam.setBindType(BindType.BIND_MAIL);
        }
        // From here on the local bindType, not the Param, decides the mode.
        bindType = mParam.getBindType();
    }


    private void initSoftInput() {
        // Touches that reach the root view hide the keyboard. Returning false leaves the touch
        // unconsumed, so other handlers still receive it.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(LoginBindPhoneActivity.this);
                return false;
            }
        });
    }


    @Override
    public void updateAuthBtnStatus(boolean isActive) {
        // The flag is inverted: isActive true disables and dims the next button and disables the
        // phone view, false enables both.
        nextStepBtn.setEnabled(!isActive);
        setButtonAlpha(nextStepBtn, !isActive);
        ViewUtil.setViewEnable(mInternationalPhoneView, !isActive);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        initLoginView();
        // initPhoneView reads mParam, so it must run after initData has filled it.
        initPhoneView();
        onLoginConfigRefreshSucceed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Compact);
    }

    private void initLoginView() {
        WwUtil.hideSoftInput(this);
        // The titles mention mail only under the same check that shows the mail link in bindView.
        if (isSupportWw240BAuthIDCode()) {
            mBigTitleView.setMainTitle(getString(R.string.login_bind_mobile_or_mail_title));
            mBigTitleView.setSubTitle(getString(R.string.login_safe_verify_fill_mobile_or_mail_tips_2));
        } else {
            mBigTitleView.setMainTitle(getString(R.string.login_bind_mobile_title));
            mBigTitleView.setSubTitle(getString(R.string.login_safe_verify_fill_mobile_tips_2));
        }
        ViewUtil.setViewVisibility(mBindPhoneContainer, true);
        initSoftInput();
    }


    @OnClick(R.id.action_btn)
    void clickNextStepBtn() {
        // Checks run in order: network first, then the format of the field for the current mode.
        // Emptiness is already handled by the button's enabled state, so only format is judged
        // here.
        if (!checkNetWorkConnected(true)) {
            return;
        }
        if (isBindMobile()) {
            // The number is checked together with the selected country code rather than on its
            // own.
            if (!PhoneNumberUtil.isPhoneNumber(mInternationalPhoneView.getController().getSelectedCountryCode(), mInternationalPhoneView.getController().getPhoneNumber())) {
                ToastUtil.showLongToastAtMainThread(R.string.phonenumber_format_error_tips);
                return;
            }
        } else if (isBindMail()) {
            // A null text counts as invalid, and the null test has to stay ahead of toString().
            if (mClearableTextInputEditText.getText() == null || !MailUtil.validEmailAddress(mClearableTextInputEditText.getText().toString())) {
                ToastUtil.showLongToastAtMainThread(R.string.email_format_error_tips);
                return;
            }
        }
        startLoginBindAuthActivity();
    }

    @OnClick(com.veltevio.wxwork.R.id.login_with_mail)
    void clickLoginBindMain() {
        // Each click flips between the two modes, and the view update follows the new bindType, so
        // the link then offers the other mode.
        if (isBindMail()) {
            bindType = BindType.BIND_MOBILE;
            showBindPhoneView();
        } else if (isBindMobile()) {
            bindType = BindType.BIND_MAIL;
            showBindMailView();
        }
    }

    private void showBindPhoneView() {
        // The link text names the mode the user can switch to, not the current one.
        loginBindMailView.setText(R.string.login_bind_mail);
        ViewUtil.setViewVisibility(mLocalLoginInputMailLayout, View.GONE);
        ViewUtil.setViewVisibility(mInternationalPhoneView, View.VISIBLE);
        // The button state is recomputed from the field now shown, so text left in the hidden mail
        // field cannot keep it enabled.
        changeNextStepBtnEnableStatus(mInternationalPhoneView.getController().getPhoneNumber());
        WwUtil.showSoftInput(mInternationalPhoneView.getController().getPhoneNumberEditText());
    }

    private void showBindMailView() {
        loginBindMailView.setText(R.string.login_bind_mobile_title);
        ViewUtil.setViewVisibility(mLocalLoginInputMailLayout, View.VISIBLE);
        ViewUtil.setViewVisibility(mInternationalPhoneView, View.GONE);
        changeNextStepBtnEnableStatus(mClearableTextInputEditText.getText().toString());
        WwUtil.showSoftInput(mClearableTextInputEditText);
    }


    /**
     * Only emptiness is judged here, and format is checked on click. It is called by the shared
     * text watcher and on every mode switch.
     */
    private void changeNextStepBtnEnableStatus(String text) {
        if (TextUtils.isEmpty(text)) {
            nextStepBtn.setEnabled(false);
            setButtonAlpha(nextStepBtn, false);
        } else {
            nextStepBtn.setEnabled(true);
            setButtonAlpha(nextStepBtn, true);
        }
    }

    private boolean isBindMobile() {
        return BindType.BIND_MOBILE == bindType;
    }

    private boolean isBindMail() {
        return BindType.BIND_MAIL == bindType;
    }

    private void startLoginBindAuthActivity() {
        // Phone, country code and mail are all copied whatever the mode, with bindType sent
        // alongside. A null mail becomes an empty string. from and needBindPhoneOrMail pass
        // through unchanged from the Param this screen received.
        LoginBindPhoneAuthActivity.Companion.Param param = new LoginBindPhoneAuthActivity.Companion.Param();
        param.setInternationalCode(mInternationalPhoneView.getController().getSelectedCountryCode());
        param.setPhone(mInternationalPhoneView.getController().getPhoneNumber());
        param.setMail(mClearableTextInputEditText.getText() == null ? "" : mClearableTextInputEditText.getText().toString());
        param.setHasBinded(false);
        param.setTopBarBackJustFinish(isTopBarBackJustFinish);
        param.setBindType(bindType);
        param.setFrom(mParam.getFrom());
        param.setNeedBindPhoneOrMail(mParam.getNeedBindPhoneOrMail());
        startActivity(LoginBindPhoneAuthActivity.Companion.createIntent(this, param));
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, R.color.qmui_config_color_white);
    }

    @Override
    public void onCountrySelectorClick() {
        // Request code 1 is the one onActivityResult checks for the country choice.
        startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(this, 0), 1);
    }


    private void initTopBar() {
        mTopBarView.setVisibility(View.VISIBLE);
        mTopBarView.setBackgroundResource(R.color.white);
        // 1: back button, 128: skip button
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, -1);
        // Resource 0 clears the left button's background.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        // The skip button is added only when isWw244NocheckMobile() returns true, and its clicks
        // go to handleSkipMobile.
        if (WwUtil.IWWUTIL_DELEGATE.isWw244NocheckMobile()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_jump));
            mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON0).setTextColor(WwUtil.getColor(R.color.top_bar_blue_text_color));
        }
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    // The keyboard is hidden before onBackClick here. The back-key path in
                    // onKeyDown skips this step and relies on onPause to hide it.
                    WwUtil.hideSoftInput(LoginBindPhoneActivity.this);
                    onBackClick();
                } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON0) {
                    handleSkipMobile();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground raises the keyboard on the field of the current mode, and
        // onPause hides it again.
        if (isBindMail()) {
            WwUtil.showSoftInput(mClearableTextInputEditText);
        } else {
            WwUtil.showSoftInput(mInternationalPhoneView.getController().getPhoneNumberEditText());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 matches the request code used by onCountrySelectorClick. A cancelled choice leaves the
        // current country untouched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                CountryNumberData countryNumberData = CountryNumberData.newInstance(data);
                mInternationalPhoneView.getController().setDataAndUpdateView(countryNumberData);
            }
        }
    }

    /**
     * Both shorter overloads pass false for isTopBarBackJustFinish, so back then logs out unless a
     * switch-account login is running. This one also sends an empty Param.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, false, new LoginBindPhoneAuthActivity.Companion.Param());
    }

    public static Intent createIntent(Context context, LoginBindPhoneAuthActivity.Companion.Param param) {
        return createIntent(context, false, param);
    }

    public static Intent createIntent(Context context, boolean isTopBarBackJustFinish, LoginBindPhoneAuthActivity.Companion.Param param) {
        Intent intent = new Intent();
        intent.setClass(context, LoginBindPhoneActivity.class);
        intent.putExtra(KEY_isTopBarBackJustFinish, isTopBarBackJustFinish);
        intent.putExtra("key_data", param);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackClick and consumed by returning true instead of reaching
        // the default handling in super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initPhoneView() {
        // A default country code is set first and is replaced further down by the Param's code
        // once the listeners are attached.
        mInternationalPhoneView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode("86"));
        mInternationalPhoneView.getController().setListener(this);
        mInternationalPhoneView.getController().getBottomDivider().setVisibility(View.GONE);
        mInternationalPhoneView.getController().setOnFoucsChange();
        // One watcher serves both the phone and the mail field, so typing in either re-evaluates
        // the next button from that field's text.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeNextStepBtnEnableStatus(s == null ? "" : s.toString());
            }
        };
        mInternationalPhoneView.getController().setTextWatcher(textWatcher);
        mInternationalPhoneView.getController().getPhoneNumberEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The send, next, done or go IME actions, or an Enter key going down, all count as
                // submit.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // An empty number is ignored instead of raising a format error toast.
                    // Returning false below lets the IME's own handling continue as well.
                    if (!StringUtil.isNullOrEmpty(mInternationalPhoneView.getController().getPhoneNumberEditText().getText().toString())) {
                        clickNextStepBtn();
                    }
                }
                return false;
            }
        });

        mInternationalPhoneView.getController().setMobile(mParam.getPhone());
        // The code is turned into a string by concatenating it with "" before the lookup.
        mInternationalPhoneView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode("" + mParam.getInternationalCode()));

        mClearableTextInputEditText.addTextChangedListener(textWatcher);
        // Setting the mail text fires the shared watcher. The cursor is then moved to the end of
        // the text.
        mClearableTextInputEditText.setText(mParam.getMail());
        mClearableTextInputEditText.setSelection(mClearableTextInputEditText.getText().length());
        // In mail mode the phone view is hidden and the mail field is shown. Phone mode keeps the
        // views as the layout set them.
        if (isBindMail()) {
            showBindMailView();
        }
        // This enables the button whatever the watcher decided, so the empty check below must come
        // after it. For example, phone "" with mail "" ends disabled, while a prefilled phone with
        // an empty mail stays enabled.
        updateAuthBtnStatus(false);

        if (TextUtils.isEmpty(mParam.getPhone()) && TextUtils.isEmpty(mParam.getMail())) {
            nextStepBtn.setEnabled(false);
            setButtonAlpha(nextStepBtn, false);
        }

    }


    @Override
    public void onBackClick() {
        // Logs out and restarts login only when neither the flag nor a switch-account login is in
        // effect; otherwise only this screen closes.
        if (!isTopBarBackJustFinish && !LoginModeUtil.isSwitchAccountLogin()) {
            EnterpriseService.getInstance().logoutCurrentProfile();
            WeworkUtil.startLoginActivity(this, false);
        } else {
            finish();
        }
    }
}
