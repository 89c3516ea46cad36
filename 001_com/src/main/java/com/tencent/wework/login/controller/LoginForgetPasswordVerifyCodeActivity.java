/*
 * Runs the password-recovery step where the user types the verification code that was sent to an
 * email address or a phone number, and trades it for a ticket that opens the password reset
 * screen. createIntent packs the account, the enter type and the contact details into extras,
 * initData reads them back, and initView uses the type to choose the title and the address shown
 * in the subtitle. The text watcher, the keyboard action listener and the click handler all work
 * through one action button. It is enabled only while the field has text, and it is disabled for
 * the length of a verify request until the callback returns. The input layout's get-code action
 * asks the login engine for another code using the same parameters.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPwdVerifyCodeCallback;

import unnamed.ForgetPasswordProto;

public class LoginForgetPasswordVerifyCodeActivity extends LightSuperActivity {

    /**
     * createIntent writes these extra keys and initData reads them. If a key changes on one side
     * only, initData gets null strings, or the default type of 1.
     */
    public static final String EXTRA_FORGET_PWD_VERIFY_CODE_TYPE = "extra_forget_pwd_verify_code_type";
    public static final String EXTRA_FORGET_PWD_VERIFY_CODE_ACCOUNT = "extra_forget_pwd_verify_code_account";
    public static final String EXTRA_FORGET_PWD_VERIFY_CODE_INTERNATIONAL_CODE = "extra_forget_pwd_verify_code_international_code";
    public static final String EXTRA_FORGET_PWD_VERIFY_CODE_MOBILE = "extra_forget_pwd_verify_code_mobile";
    public static final String EXTRA_FORGET_PWD_VERIFY_CODE_EMAIL = "extra_forget_pwd_verify_code_email";

    @BindView(R.id.topbar)
    TopBarView mTopbar;

    @BindView(2131362448)
    BigTitleView mBigTitleView;

    @BindView(2131367797)
    VerifyInputLayout mVerifyInputView;

    @BindView(2131365725)
    ConfigurableTextView mActionBtn;

    /**
     * The account is passed unchanged to both the verify and get-code requests, and is forwarded
     * to the reset screen.
     */
    private String mAccount;
    /**
     * The public key is read from ConfigFactory once, when the activity is constructed, and is
     * sent with every verify and get-code request.
     */
    private String pubkey = ConfigFactory.getRSAPublicKey();

    /**
     * Holds 0 only until initData replaces it. A value of 2 selects the email wording in initView;
     * every other value selects the phone wording.
     */
    private int mEnterType = 0;
    /**
     * Set from extras in initData; used only to build the phone subtitle and the get-code request.
     */
    String internationalCode;
    String mobile;
    String email;

    /**
     * Reached from the bound button click and from the keyboard action listener. When there is no
     * network it returns before touching the button. Otherwise it disables the button before
     * sending, so a second tap cannot start a parallel request.
     */
    @OnClick(2131365725)
    void clickNextAction() {
        if (!checkNetWorkConnected(true)) {
            return;
        }
        // The code is read at click time, so whatever is in the field at that moment is what gets
        // sent.
        String code = mVerifyInputView.getInputView().getText().toString();
        mActionBtn.setEnabled(false);
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, false);
        LocalLoginEngine.loginForgetPasswordVerifyAuthCode(mAccount, this.mEnterType, code, pubkey,
                new ILoginForgetPwdVerifyCodeCallback() {
                    @Override
                    public void onResult(int errorCode, int errorType, int flag, String errorMsg, byte[] ticket) {
                        try {
                            // On success the ticket bytes hold a serialized VerifyCodeResult, and
                            // only its inner ticket field is passed on to the reset screen.
                            if (0 == errorCode) {
                                ForgetPasswordProto.VerifyCodeResult verifyResult =
                                        ForgetPasswordProto.VerifyCodeResult.parseFrom(ticket);
                                onModifyPassword(verifyResult.ticket);
                            } else {
                                // The server's message is shown when it is non-empty; otherwise
                                // the generic safe-verify error text is shown.
                                showError(R.string.common_tips, StringUtil.isNullOrEmpty(errorMsg) ?
                                        getString(R.string.login_safe_verify_common_error) : errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If parsing the ticket or starting the next screen throws, the same
                            // dialog is shown, using errorMsg if the server supplied one.
                            showError(R.string.common_tips, StringUtil.isNullOrEmpty(errorMsg) ?
                                    getString(R.string.login_safe_verify_common_error) : errorMsg);
                        }
                        // Runs after success, after an error and after a caught exception alike,
                        // so the button becomes usable again once onResult has run.
                        mActionBtn.setEnabled(true);
                        SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);
                    }
                });
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View rootView = null;
        // The layout is set directly on the activity, and ButterKnife.bind(this) in bindView looks
        // up the bound views inside it.
        setContentView(com.veltevio.wxwork.R.layout.login_forget_password_verify_layout);

        return rootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The type defaults to 1 when the caller did not supply it, which leads initView to show
        // the phone wording.
        mEnterType = getIntent().getIntExtra(EXTRA_FORGET_PWD_VERIFY_CODE_TYPE, 1);
        mAccount = getIntent().getStringExtra(EXTRA_FORGET_PWD_VERIFY_CODE_ACCOUNT);
        internationalCode = getIntent().getStringExtra(EXTRA_FORGET_PWD_VERIFY_CODE_INTERNATIONAL_CODE);
        mobile = getIntent().getStringExtra(EXTRA_FORGET_PWD_VERIFY_CODE_MOBILE);
        email = getIntent().getStringExtra(EXTRA_FORGET_PWD_VERIFY_CODE_EMAIL);
    }

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        String subTitle;
        if (this.mEnterType == 2) {
            mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_forget_password_email_verify));
            subTitle = String.format(getString(R.string.login_forget_password_verify_sub_title), email);
        } else {
            mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_forget_password_sms_verify));
            String mNumber = "+" + internationalCode + " " + this.mobile;
            subTitle = String.format(getString(R.string.login_forget_password_verify_sub_title), mNumber);
        }
        mBigTitleView.setSubTitle(subTitle);

        // Enables the button only while the field is non-empty, and makes the alpha follow the
        // resulting enabled state.
        mVerifyInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    mActionBtn.setEnabled(true);
                } else {
                    mActionBtn.setEnabled(false);
                }
                SuperWxAuthActivity.setButtonAlpha(mActionBtn, mActionBtn.isEnabled());
            }
        });

        // Requesting another code reuses the type, contact details, account and key from initData.
        // It does nothing when the network check fails.
        mVerifyInputView.setActionListener(new VerifyInputLayout.ActionListener() {
            @Override
            public void onClickGetCode() {
                if (!checkNetWorkConnected(true)) {
                    return;
                }
                // 重发验证码
                LocalLoginEngine.loginForgetPasswordGetAuthCode(
                        mEnterType,
                        internationalCode,
                        mobile,
                        email,
                        mAccount,
                        pubkey,
                        new ICommonLoginCallback() {
                            @Override
                            public void onLogin(int errorCode, int errorType, int flag, String errorMsg) {
                            }
                        });
            }
        });

        // Lets keyboard actions submit the code in the same way as the button.
        mVerifyInputView.getInputView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True for a hardware Enter key event whose action is ACTION_DOWN.
                boolean isEnterKeyUp = event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || isEnterKeyUp) {
                    // An empty field is not submitted, and nothing is submitted while the button is
                    // disabled for a running request.
                    if (!StringUtil.isNullOrEmpty(mVerifyInputView.getInputView().getText().toString())
                            && mActionBtn.isEnabled()) {
                        // Goes through the same path as the button, including the network check
                        // and disabling the button.
                        clickNextAction();
                    }
                }
                // Returns false, so the event is not consumed and the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }


    /**
     * Gives the top bar a back icon on the first left button and a white background. The click
     * listener ignores which button was pressed and always finishes the activity.
     */
    private void initTopBar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.top_bar_back_blue, null);

        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View button, int id) {
                finish();
            }
        });
    }
    /**
     * Opens the password initialization screen in forget-password mode, carrying the ticket and
     * the account. This activity is not finished here, so going back returns to it.
     */
    private void onModifyPassword(byte[] ticket) {
        Intent intent = LocalLoginPasswordInitializationActivity.obtainIntent(this, "");
        intent.putExtra("extra_from_forget_password", true);
        intent.putExtra("extra_forget_password_ticket", ticket);
        intent.putExtra("extra_forget_password_account", mAccount);
        startActivity(intent);
    }

    /**
     * Builds the intent that initData decodes. The enterType value decides which of email or the
     * international code and mobile initView displays.
     */
    public static Intent createIntent(Context context, String account, int enterType, String internationalCode, String mobile, String email) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FORGET_PWD_VERIFY_CODE_ACCOUNT, account);
        intent.putExtra(EXTRA_FORGET_PWD_VERIFY_CODE_TYPE, enterType);
        intent.putExtra(EXTRA_FORGET_PWD_VERIFY_CODE_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(EXTRA_FORGET_PWD_VERIFY_CODE_MOBILE, mobile);
        intent.putExtra(EXTRA_FORGET_PWD_VERIFY_CODE_EMAIL, email);
        intent.setClass(context, LoginForgetPasswordVerifyCodeActivity.class);
        return intent;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
