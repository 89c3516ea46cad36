/*
 * First step of password recovery: the user enters an account, and the server's answer picks the
 * next screen. A tap on the action button, or the keyboard's next action, disables the button and
 * calls LocalLoginEngine.loginForgetPasswordInfo. On success the returned bytes are parsed as
 * ForgetPasswordInfo.Info. If canAutoGetAuthCode accepts the info type, a code is requested at
 * once and the verify-code screen opens; if there is neither mobile nor email, the failure screen
 * opens. Otherwise the channel-choice screen receives the user id and the raw info. The account
 * field holds the last submitted text and is shared by both request callbacks.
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

import com.google.android.material.textfield.TextInputLayout;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPasswordInfoCallback;

import unnamed.ForgetPasswordInfo;

public class LoginForgetPasswordAccountActivity extends LightSuperActivity implements TopBarView.IOnButtonClickedListener {
    /**
     * Intent extra key for an account to prefill into the input.
     */
    public static String EXTRA_USER_INPUT_ACCOUNT = "extra_user_input_account";
    /**
     * Text submitted last; canAutoGetAuthCode and the verify-code screen reuse it.
     */
    String account = "";

    @BindView(com.tencent.wework.login.R.id.topbar)
    TopBarView mTopbar;

    @BindView(R.id.big_title_view)
    BigTitleView mBigTitleView;

    @BindView(R.id.input_wrapper)
    TextInputLayout mAccountInputWrapper;

    @BindView(R.id.input_account)
    ClearableTextInputEditText mAccountInputEditText;

    @BindView(com.tencent.wework.login.R.id.action_btn)
    ConfigurableTextView mActionBtn;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.login_forget_password_account_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();
        initTopbar();

        mBigTitleView.setMainTitle(WwUtil.getString(com.tencent.wework.login.R.string.login_forget_password_account));
        mBigTitleView.setSubTitle(WwUtil.getString(com.tencent.wework.login.R.string.login_forget_password_account_sub_title));
        mBigTitleView.setSubTitleMutiLine();
        // The hint is replaced only when the account login type is supported; otherwise the
        // layout's hint stays.
        if (LoginModeUtil.getAccountLoginType().isSupport()) {
            mAccountInputEditText.setHint(LoginModeUtil.getAccountLoginType().getAccountInputHint());
        }


        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no network the tap is dropped before the button is disabled, so it
                // stays usable.
                if (!checkNetWorkConnected(true)) {
                    return;
                }
                // Disabled so a second tap cannot send another request while this one is pending.
                mActionBtn.setEnabled(false);
                SuperWxAuthActivity.setButtonAlpha(mActionBtn, false);
                account = mAccountInputEditText.getText().toString();
                LocalLoginEngine.loginForgetPasswordInfo(account, new ILoginForgetPasswordInfoCallback() {
                    @Override
                    public void onResult(int errCode, int authType, int handlerType, String errMsg, byte[] extendInfo) {
                        if (errCode == 0) {
                            if (extendInfo != null) {
                                ForgetPasswordInfo.Info info = null;
                                // A parse failure leaves info null. canAutoGetAuthCode rejects
                                // null and noMobileAndNoEmail treats it as no contact, so the
                                // failure screen opens.
                                try {
                                    info = ForgetPasswordInfo.Info.parseFrom(extendInfo);
                                } catch (Throwable e) {

                                }

                                boolean canAutoGetAutoCode = canAutoGetAuthCode(info);
                                // The auth-code request's own callback re-enables the button, so
                                // this path returns before the shared re-enable at the end.
                                if (canAutoGetAutoCode) {
                                    return;
                                } else {
                                    if (noMobileAndNoEmail(info)) {
                                        //finish
                                        Intent intent = LoginForgetPasswordFinishActivity.createIntent(LoginForgetPasswordAccountActivity.this, LoginForgetPasswordFinishActivity.EnterType.TYPE_FAIL);
                                        startActivity(intent);
                                        mActionBtn.setEnabled(true);
                                        SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);
                                        return;
                                    }

                                    // The user id from the info is preferred; if it is missing or
                                    // empty, the typed account is passed on instead.
                                    String failUserId = "";
                                    try {
                                        failUserId = new String(info.userid);
                                    } catch (Throwable e) {

                                    }
                                    if (TextUtil.isNullOrEmptyWithoutTrim(failUserId)) {
                                        failUserId = account;
                                    }

                                    //to 找回密码选择渠道验证页面
                                    Intent intent = LoginForgetPasswordChooseTypeActivity.createIntent(LoginForgetPasswordAccountActivity.this, failUserId, extendInfo);
                                    startActivity(intent);

                                }
                            } else {
                                //finish
                                Intent intent = LoginForgetPasswordFinishActivity.createIntent(LoginForgetPasswordAccountActivity.this, LoginForgetPasswordFinishActivity.EnterType.TYPE_FAIL);
                                // A success that carries no extended info is treated as a failed
                                // recovery as well.
                                startActivity(intent);
                            }
                        } else {
                            // A server error shows errMsg in a tips dialog, and the button is
                            // re-enabled below.
                            showError(com.tencent.wework.login.R.string.common_tips, errMsg);
                        }
                        mActionBtn.setEnabled(true);
                        SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);
                    }
                });
            }
        });


        mAccountInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only while the input is non-empty, and its alpha follows
                // the enabled state.
                if (editable != null && editable.length() > 0) {
                    mActionBtn.setEnabled(true);
                } else {
                    mActionBtn.setEnabled(false);
                }
                SuperWxAuthActivity.setButtonAlpha(mActionBtn, mActionBtn.isEnabled());
            }
        });

        // The keyboard's next action submits through performClick, but only while the button is
        // enabled; returning false leaves the editor's default handling in place.
        mAccountInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mAccountInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (ViewUtil.isViewEnable(mActionBtn)) {
                            mActionBtn.performClick();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        // Prefills the account passed by the caller and moves the cursor to its end; this also
        // enables the button through the text watcher above.
        String signInAccount = getIntent().getStringExtra(EXTRA_USER_INPUT_ACCOUNT);
        if (!StringUtil.isNullOrEmpty(signInAccount)) {
            mAccountInputEditText.setText(signInAccount);
            mAccountInputEditText.setSelection(signInAccount.length());
        }

    }

    private void initTopbar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back_before_login, null);
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(com.tencent.wework.login.R.color.white));
        mTopbar.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Hides the keyboard before any button is handled.
        WwUtil.hideSoftInput(v);
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    public static Intent createIntent(final Context context, String inputAccont) {
        final Intent intent = new Intent(context, LoginForgetPasswordAccountActivity.class);
        intent.putExtra(EXTRA_USER_INPUT_ACCOUNT, inputAccont);
        return intent;
    }


    /**
     * Returns true only after starting a code request, which happens for info.type 1 or 2. Type 2
     * maps to code type 2 and type 1 to code type 1, and the same code type is passed to the
     * verify-code screen. Null info or any other type returns false and sends no request.
     */
    private boolean canAutoGetAuthCode(ForgetPasswordInfo.Info info) {
        if (info == null || (info.type != 1 && info.type != 2)) {
            return false;
        }

        // Byte fields are decoded to strings with the platform default charset.
        String internationCode = new String(info.internationCode);
        String mobile = new String(info.mobile);
        String email = new String(info.email);

        int codeType = 1;

        if (info.type == 2) {
            codeType = 2;
        } else {
            codeType = 1;
        }
        mActionBtn.setEnabled(false);
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, false);
        int finalCodeType = codeType;
        String fAccount = new String(info.userid);
        // The info's user id goes in as the account, the typed account is passed twice, and the
        // RSA public key comes from ConfigFactory.
        LocalLoginEngine.loginForgetPasswordGetAuthCode(codeType, internationCode,
                account, account, fAccount, ConfigFactory.getRSAPublicKey(), new ICommonLoginCallback() {
            @Override
            public void onLogin(int errCode, int extra, int retry, String errMsg) {
                // On success the verify-code screen gets the user id, the code type, the
                // international code and the typed account twice.
                if (errCode == 0) {
                    //to auto enter Verify code page;
                    final Intent intent = LoginForgetPasswordVerifyCodeActivity.createIntent(LoginForgetPasswordAccountActivity.this,
                            fAccount, finalCodeType, internationCode, account, account);
                    startActivity(intent);
                } else {
                    // An empty error message falls back to the generic "operation failed" text.
                    showError(com.tencent.wework.login.R.string.common_tips, StringUtil.isNullOrEmpty(errMsg) ? getString(com.tencent.wework.login.R.string.common_operate_fail) : errMsg);
                }
                mActionBtn.setEnabled(true);
                SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);
            }
        });
        return true;
    }

    //无手机号码和邮箱
    private boolean noMobileAndNoEmail(ForgetPasswordInfo.Info info) {
        // Null info counts as having no contact channel, which sends the caller to the failure
        // screen.
        if (info == null) {
            return true;
        }
        String mobile = new String(info.mobile);
        String email = new String(info.email);

        // Both decoded strings must be empty for this to be true; one present channel is enough to
        // continue.
        if (StringUtil.isNullOrEmpty(mobile) && StringUtil.isNullOrEmpty(email)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
