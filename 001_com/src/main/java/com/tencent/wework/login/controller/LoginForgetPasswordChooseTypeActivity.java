/*
 * Lets the user choose whether a password-recovery code goes to a phone number or an email
 * address, requests that code, and then opens the verify-code screen. initData decodes the
 * optional recovery response from the intent to fill in the account, phone and email and to pick
 * the first channel. initView reads the find-account flag and shows the matching fragment, which
 * calls back through toggleChooseType and doNextAction. Fragments are cached per channel, and
 * doNextAction writes the channel fields that the verify screen receives. In find-account mode,
 * the account is first looked up from the phone or email before the code is requested.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.IFindUserAccountCallBack;

import unnamed.LoginProtos;

public class LoginForgetPasswordChooseTypeActivity extends LightSuperActivity implements TopBarView.IOnButtonClickedListener, LoginForgetChooseFragment.Callback
{
    /**
     * Intent extra keys: the account-based createIntent fills the first two, and the find-account
     * createIntent fills the third.
     */
    public static final String EXTRA_FORGET_PWD_ACCOUNT = "extra_forget_pwd_account";
    public static final String EXTRA_FORGET_PWD_INFO_RSP = "extra_forget_pwd_info_rsp";
    public static final String EXTRA_FIND_ACCOUNT = "extra_find_account";
    private String mAccount;
    /**
     * Serialized recovery response. It is null when the screen starts in find-account mode, so the
     * contact fields stay null until the user submits.
     */
    private byte[] forgetPwdInfoRsp;

    private String mInternationalCode;
    public String mMobile;
    public String mEmail;

    private TopBarView mTopbar = null;

    /**
     * 1 selects the phone channel and 2 the email channel. It decides which fragment is shown
     * first and which way startFragment animates.
     */
    protected int mEnterType = 1;

    private LoginForgetPwdChoosePhoneFragment mLoginForgetPwdChoosePhoneFragment;
    private LoginForgetPwdChooseMailFragment mLoginForgetPwdChooseMailFragment;

    /**
     * Must be read before any fragment is built, because a fragment receives this value only when
     * it is constructed.
     */
    boolean mIsFindAccount = false;

    @Override
    public View initLayout(LayoutInflater layoutInflater)
    {
        setContentView(R.layout.login_fragment_container_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);

        // The account from the extra is only a fallback; a parsable response overwrites it with
        // the response's user id.
        mAccount = getIntent().getStringExtra(EXTRA_FORGET_PWD_ACCOUNT);
        forgetPwdInfoRsp = getIntent().getByteArrayExtra(EXTRA_FORGET_PWD_INFO_RSP);

        try
        {
            if (forgetPwdInfoRsp != null)
            {
                // Any parse or conversion failure is caught below, which keeps whichever fields
                // were already set and the default entry type.
                final LoginProtos.ForgetPwdInfoRsp rsp = LoginProtos.ForgetPwdInfoRsp.parseFrom(forgetPwdInfoRsp);
                mInternationalCode = new String(rsp.internationCode);
                mMobile = new String(rsp.mobile);
                mEmail = new String(rsp.email);
                mAccount = new String(rsp.userid);
                // Phone wins when both are present. If both are empty, the entry type stays 1 and
                // the phone fragment is shown.
                if (!StringUtil.isNullOrEmpty(mMobile))
                {
                    mEnterType = 1;
                }
                else if (!StringUtil.isNullOrEmpty(mEmail))
                {
                    mEnterType = 2;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindView()
    {
        super.bindView();
        mTopbar = (TopBarView) findViewById(com.tencent.wework.login.R.id.topbar);
    }

    /**
     * Type 2 returns the email fragment and any other value returns the phone fragment. Each is
     * built once and reused, so it keeps the contact values and find-account flag it had when
     * first created.
     */
    private LoginForgetChooseFragment getForgetChooseFragment(final int chooseType)
    {
        if (chooseType == 2)
        {
            if (mLoginForgetPwdChooseMailFragment == null)
            {
                mLoginForgetPwdChooseMailFragment = new LoginForgetPwdChooseMailFragment(mEmail, mIsFindAccount);
                mLoginForgetPwdChooseMailFragment.setCallback(LoginForgetPasswordChooseTypeActivity.this);
            }
            return mLoginForgetPwdChooseMailFragment;
        }
        else
        {
            if (mLoginForgetPwdChoosePhoneFragment == null)
            {
                mLoginForgetPwdChoosePhoneFragment = new LoginForgetPwdChoosePhoneFragment(mInternationalCode, mMobile, mIsFindAccount);
                mLoginForgetPwdChoosePhoneFragment.setCallback(LoginForgetPasswordChooseTypeActivity.this);
            }
            return mLoginForgetPwdChoosePhoneFragment;
        }
    }

    @Override
    public void initView()
    {
        super.initView();
        initTopBar();
        // Must be set before getForgetChooseFragment below, since the cached fragment captures the
        // flag at construction.
        mIsFindAccount = getIntent().getBooleanExtra(EXTRA_FIND_ACCOUNT, false);

        LoginForgetChooseFragment fragment = getForgetChooseFragment(mEnterType);
        // The first fragment is added and pushed on the back stack under its class name; later
        // channel switches replace it without adding entries.
        getSupportFragmentManager().beginTransaction()
                .add(com.tencent.wework.login.R.id.container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }


    @Override
    public void toggleChooseType(int type)
    {
        LoginForgetChooseFragment fragment = getForgetChooseFragment(type);
        startFragment(fragment);
    }

    @Override
    public void doNextAction(final LoginForgetChooseFragment caller, final String internationalCode, final String messageTo)
    {
        // Returns before the action is disabled, so the fragment's button stays usable when
        // offline.
        if (!checkNetWorkConnected(true))
        {
            return;
        }

        final int type = caller.getType();
        // Stays disabled until a result arrives; every result path below re-enables it so the user
        // can retry.
        caller.setActionEnable(false);

        if (1 == type)
        {
            mMobile = messageTo;
            mEmail = "";
        }
        else
        {
            mMobile = "";
            mEmail = messageTo;
        }

        if (mIsFindAccount)
        {//如果是查找用户
            // Two-step flow: the lookup result supplies the account id, and only then is the auth
            // code requested with it.
            LocalLoginEngine.findUserAccount(internationalCode, mMobile, mEmail, ConfigFactory.getRSAPublicKey(), new IFindUserAccountCallBack()
            {
                @Override
                public void onResult(int errCode, String errMsg, byte[] bytes)
                {
                    LoginProtos.FindUserAccountRsp rsp = null;
                    try
                    {
                        rsp = LoginProtos.FindUserAccountRsp.parseFrom(bytes);
                    }
                    catch (Throwable e)
                    {
                        // an unparsable response is handled as a failed lookup below
                    }
                    // A null response, a parse failure and a non-zero ret all count as a failed
                    // lookup. The engine's message is shown if present; otherwise a generic text
                    // is shown, filled with the mail or mobile label for the chosen type.
                    if (rsp == null || rsp.ret != 0)
                    {
                        DialogUtil.showCommonDialog(LoginForgetPasswordChooseTypeActivity.this, getString(com.tencent.wework.login.R.string.common_tips), StringUtil.isNullOrEmpty(errMsg) ? String.format(getString(com.tencent.wework.login.R.string.login_forget_password_find_account_fail_tips), type == 2 ? getString(com.tencent.wework.login.R.string.common_mail) : getString(com.tencent.wework.login.R.string.common_mobile)) : errMsg,
                                WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
                        caller.setActionEnable(true);
                        return;
                    }
                    // Stored so the nested callback and the verify screen use the looked-up
                    // account.
                    mAccount = new String(rsp.userid);

                    LocalLoginEngine.loginForgetPasswordGetAuthCode(type, internationalCode, mMobile, mEmail, mAccount, ConfigFactory.getRSAPublicKey(), new ICommonLoginCallback() {
                        @Override
                        public void onLogin(int err, int stamp, int code, String msg)
                        {
                            if (err == 0)
                            {
                                // The verify screen gets the same account, type and channel values
                                // that were used to request the code.
                                Intent intent = LoginForgetPasswordVerifyCodeActivity.createIntent(LoginForgetPasswordChooseTypeActivity.this, mAccount, type, internationalCode, mMobile, mEmail);
                                startActivity(intent);
                            }
                            else
                            {
                                showError(com.tencent.wework.login.R.string.common_tips,
                                        StringUtil.isNullOrEmpty(msg) ? getString(com.tencent.wework.login.R.string.common_operate_fail) : msg);
                            }
                            caller.setActionEnable(true);
                        }
                    });
                }
            });
        }
        else
        {
            // Without a lookup, the account is the one from the intent or from the parsed
            // response.
            LocalLoginEngine.loginForgetPasswordGetAuthCode(type, internationalCode, mMobile, mEmail, mAccount, ConfigFactory.getRSAPublicKey(), new ICommonLoginCallback()
            {
                @Override
                public void onLogin(int err, int stamp, int code, String msg)
                {
                    if (err == 0)
                    {
                        Intent intent = LoginForgetPasswordVerifyCodeActivity.createIntent(LoginForgetPasswordChooseTypeActivity.this, mAccount, type, internationalCode, mMobile, mEmail);
                        startActivity(intent);
                    }
                    else
                    {
                        showError(com.tencent.wework.login.R.string.common_tips,
                                StringUtil.isNullOrEmpty(msg) ? getString(com.tencent.wework.login.R.string.common_operate_fail) : msg);
                    }
                    caller.setActionEnable(true);
                }
            });
        }
    }

    private void startFragment(LoginForgetChooseFragment fragment)
    {
        // Moving back to the entry channel slides one way and leaving it slides the other.
        // Example: entering with phone (1) and toggling to mail (2) uses slide_in_right and
        // slide_out_left; toggling back to phone uses slide_in_left and slide_out_right.
        final boolean isShowForward = fragment.getType() == mEnterType; //是否展示向右动画
        // The replace is not added to the back stack, unlike the initial add in initView.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(isShowForward ? com.tencent.wework.login.R.anim.slide_in_left : com.tencent.wework.login.R.anim.slide_in_right
                        , isShowForward ? com.tencent.wework.login.R.anim.slide_out_right : com.tencent.wework.login.R.anim.slide_out_left)
                .replace(com.tencent.wework.login.R.id.container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Uses mTopbar, so bindView must have run before initView calls this.
     */
    private void initTopBar()
    {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1
                , R.drawable.svg_topbar_icon_back_before_login
                , null);
        // Resource 0 removes the button's background so only the icon shows.
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0
                , R.drawable.svg_info_icon
                , null);
        mTopbar.getButton(TopBarView.ButtonID.RIGHT_BUTTON0).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(com.tencent.wework.login.R.color.white));
        mTopbar.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId)
    {
        // The keyboard is hidden first for any button, including ones not handled below.
        WwUtil.hideSoftInput(topBarView);

        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1)
        {
            finish();
        }
        else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON0)
        {
            DialogUtil.showCommonDialog(this, null,
                    getString(com.tencent.wework.login.R.string.common_tips),
                    getString(com.tencent.wework.login.R.string.login_forget_can_not_found_pwd),
                    32767,
                    getString(com.tencent.wework.login.R.string.common_ok),
                    null, false, null);
        }
    }


    @Override
    public boolean isLoginActivity()
    {
        return true;
    }

    /**
     * Account-based entry: when the response bytes are present and parse, their user id takes
     * precedence over accountId.
     */
    public static Intent createIntent(final Context context, final String accountId, final byte[] forgetPwdInfoRsp)
    {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_FORGET_PWD_ACCOUNT, accountId);
        intent.putExtra(EXTRA_FORGET_PWD_INFO_RSP, forgetPwdInfoRsp);
        intent.setClass(context, LoginForgetPasswordChooseTypeActivity.class);
        return intent;
    }

    /**
     * Find-account entry: no account or response is passed, so the contact fields start null and
     * mEnterType stays 1 (phone).
     */
    public static Intent createIntent(final Context context, final boolean isFindAccount)
    {
        //查找用户
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_FIND_ACCOUNT, isFindAccount);
        intent.setClass(context, LoginForgetPasswordChooseTypeActivity.class);
        return intent;
    }
}
