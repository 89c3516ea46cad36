/*
 * Shows the new-device safety verification screen during login and routes the user to the next
 * verification step. Intent extras built by the three createIntent overloads are read in initData.
 * initView then uses them to draw either a start state or a failed state, and chooses what the
 * action button and the apply-new-device links do. Login results come back through handleOnLogin,
 * which can switch the screen to the failed state, go on to phone binding, or pass the code to the
 * shared error handler. Back navigation either returns to account switching or logs out of the
 * current profile.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Each entry point (action button, apply links, back key, login callback) depends on the fields
 * filled in initData, so initData must run before initView.
 */
public class LoginSafeVerifyInfoActivity extends SuperWxAuthActivity implements TopBarView.IOnButtonClickedListener{
    @BindView(R.id.topbar)
    TopBarView mTopbar;

    @BindView(com.veltevio.wxwork.R.id.safe_veirfy_icon)
    ImageView mIconIv;

    @BindView(R.id.title)
    TextView mTitleTv;

    @BindView(R.id.desc)
    TextView mDescTv;

    @BindView(R.id.action_btn)
    ConfigurableTextView mActionBtn;

    private String mInternationalCode;
    private String mMobile;
    private String mMail;
    private String mSidAccount;
    private String mSidCorpName;
    private String mPassword;
    private boolean mIsSid;

    /**
     * Static, so the name is shared across every instance of this screen and outlives it; the
     * first createIntent overload falls back to this last stored value when given an empty name.
     */
    private static String mName;

    /**
     * Server code from the starting intent; it decides whether the unbound-contact dialog appears
     * at startup and which bind type createParam passes on.
     */
    private int mServerCode;

    private boolean isAuth;

    @BindView(com.veltevio.wxwork.R.id.apply_new_device)
    ConfigurableTextView mApplyDeviceTextView;

    @BindView(com.veltevio.wxwork.R.id.apply_new_device_bottom_text)
    QMUIAlphaTextView mApplyNewDeviceBottomText;


    /**
     * 安全校验类型
     */
    public enum SafeVerifyType{
        /**开始安全校验*/
        TYPE_START,
        /**校验失败*/
        TYPE_FAIL
    }

    private String TAG = "LoginSafeVerifyInfoActivity";

    private static final String EXTRA_KEY_TYPE = "extra_key_type";
    private static final String EXTRA_KEY_IS_AUTH = "extra_key_is_auth";
    private static final String EXTRA_KEY_INTERNATIONAL_CODE = "extra_key_international_code";
    private static final String EXTRA_KEY_MOBILE = "extra_key_mobile";
    private static final String EXTRA_KEY_MAIL = "extra_key_mail";
    private static final String EXTRA_KEY_IS_SID = "extra_key_is_sid";
    private static final String EXTRA_KEY_SID_ACCOUNT = "extra_key_sid_account";
    private static final String EXTRA_KEY_SERVER_CODE = "extra_key_server_code";
    private static final String EXTRA_KEY_PSW = "extra_key_psw";
    private static final String EXTRA_KEY_NAME = "extra_key_name";
    private static final String EXTRA_KEY_SID_CORP = "extra_key_sid_corp";

    private static final String EXTRA_KEY_ERROR_MSG = "extra_key_error_msg";
    /**
     * Held as an enum ordinal, because that is how it travels in the intent, and compared against
     * ordinal() everywhere.
     */
    private int mType = SafeVerifyType.TYPE_START.ordinal();

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the layout on the activity itself and returns null instead of a view.
        setContentView(com.veltevio.wxwork.R.layout.login_safe_verify_info_layout);
        return null;
    }

    @Override
    public void initData(Context applicationContext, AttributeSet attrs) {
        super.initData(applicationContext, attrs);
        // An intent without a type extra (the SID overload never sets one) gets the start state.
        mType = getIntent().getIntExtra(EXTRA_KEY_TYPE, SafeVerifyType.TYPE_START.ordinal());
        isAuth = getIntent().getBooleanExtra(EXTRA_KEY_IS_AUTH, false);
        mInternationalCode = getIntent().getStringExtra(EXTRA_KEY_INTERNATIONAL_CODE);
        mMobile = getIntent().getStringExtra(EXTRA_KEY_MOBILE);
        mMail = getIntent().getStringExtra(EXTRA_KEY_MAIL);
        mName = getIntent().getStringExtra(EXTRA_KEY_NAME);
        mIsSid = getIntent().getBooleanExtra(EXTRA_KEY_IS_SID, false);
        mSidAccount = getIntent().getStringExtra(EXTRA_KEY_SID_ACCOUNT);
        mSidCorpName = getIntent().getStringExtra(EXTRA_KEY_SID_CORP);
        // With no server-code extra the value is 151, which passes neither the 152 check in
        // initView.
        mServerCode = getIntent().getIntExtra(EXTRA_KEY_SERVER_CODE, 151);
        mPassword = getIntent().getStringExtra(EXTRA_KEY_PSW);
    }

    @Override
    public void bindView() {
        // Must run before initView touches any of the bound view fields.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        // Also called again from handleOnLogin, so each step here must give the same result when
        // it is repeated on an already drawn screen.
        super.initView();
        initTopBar();
        // Example: server code 152 on a build without the newer device-auth flag opens the phone
        // input dialog at once, before the user taps anything.
        if (152 == mServerCode && !WwUtil.IWWUTIL_DELEGATE.isSupportWw240NewDeviceAuth()) {
            showPhoneInputDialog(getString(R.string.login_phone_and_mail_unbind_tips));
        }
        // SID logins always get the start look, even when the type says failed.
        if(mType == SafeVerifyType.TYPE_START.ordinal() || mIsSid){
            mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.ic_safe_new_divice_verify);
            mTitleTv.setText(getString(R.string.login_safe_verify_new_device_title));
            mDescTv.setText(getString(R.string.login_safe_verify_start_tips));
        }else {
            // Uses the server's error text when present, otherwise a default tip; the action
            // button is hidden, so a failed non-SID screen only offers back and the apply links.
            String errorMsg = getIntent().getStringExtra(EXTRA_KEY_ERROR_MSG);
            mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.login_safe_warning_yellow);
            mTitleTv.setText(getString(R.string.login_safe_verify_title_unsafe));
            mDescTv.setText(StringUtil.isNullOrEmpty(errorMsg) ? getString(R.string.login_safe_verify_forbid_tips) : errorMsg);
            mActionBtn.setVisibility(View.GONE);
        }
        mActionBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // SID accounts go straight to the SID account/password screen, whatever the type.
                if(mIsSid){
                    Intent intent = LoginSidAuthVidPwdActivity.obtainIntent(LoginSafeVerifyInfoActivity.this, mSidAccount, mSidCorpName);
                    startActivity(intent);
                }else {
                    if(mType == SafeVerifyType.TYPE_START.ordinal()) {
                        didClickStart();
                    }else {
                        finish();
                    }
                }
            }
        });

        // With the feature on, the start state shows the upper apply link and the failed state
        // shows the bottom one; both call applyNewDevice.
        if(SettingEngine.getInstance().isSupportWW160ApplyNewDevice()){
            if(mType == SafeVerifyType.TYPE_START.ordinal()) {
                mApplyDeviceTextView.setVisibility(View.VISIBLE);
                mApplyNewDeviceBottomText.setVisibility(View.GONE);
            }else {
                mApplyDeviceTextView.setVisibility(View.GONE);
                mApplyNewDeviceBottomText.setVisibility(View.VISIBLE);
            }
        }else {
            mApplyDeviceTextView.setVisibility(View.GONE);
            mApplyNewDeviceBottomText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleOnLogin(int loginReturnedSvrCode, int loginRequestSvrCode, int serverNodeIdHasLogin, String password,
                                 Common.UserInfo userinfo) {
        // Code 153 turns the screen into the failed state in place and redraws it; returning true
        // tells the caller the result was handled.
        if (153 == loginReturnedSvrCode) {
            mType = SafeVerifyType.TYPE_FAIL.ordinal();
            WwUtil.hideSoftInput(this);
            initView();
            return true;
        }
        // Success means both codes are 0, or the returned code is 166; only a plain 0 can take the
        // enterprise-info branch.
        if ((loginReturnedSvrCode == 0 && loginRequestSvrCode == 0) || loginReturnedSvrCode == 166) {
            if (isSupportWw240BAuthIDCode() && loginReturnedSvrCode == 0) {
                LocalNormalEnterpriseInfoActivity.start(this, 0);
                return true;
            }
            onLoginSafeVerifyAuthUserIDCodeSuccess(userinfo);
            return true;
        }
        // Any other code goes to the shared error handler with the current account name and the
        // corp name looked up by the current corp id.
        return handleLoginErrorCode(loginReturnedSvrCode, loginRequestSvrCode, serverNodeIdHasLogin, password, userinfo, AccountHelper.getAccountName(),EnterpriseManagerEngine.getCorpName(AccountHelper.getCorpId() ));
    }

    @Override
    public void onLoginSafeVerifyAuthUserIDCodeSuccess(Common.UserInfo userinfo) {
        // Starts from the intent's contact data, then replaces the code and phone with the values
        // the server returned.
        LoginBindPhoneAuthActivity.Companion.Param param = createParam();
        if(userinfo != null){
            param.setInternationalCode(new String(userinfo.internationCode));
            param.setPhone(new String(userinfo.mobile));
        }
        param.setFrom("FromSafeVerify");
        // Both mobile and email coming back empty means the next screen must ask the user to bind
        // one of them.
        if(userinfo != null && TextUtils.isEmpty(new String(userinfo.mobile)) && TextUtils.isEmpty(new String(userinfo.emailaddr))){
            param.setNeedBindPhoneOrMail(true);
        }
        Intent intent = LoginBindPhoneActivity.createIntent(this, param);
        startActivity(intent);
    }

    private void didClickStart(){
        // Order matters: with no contact on file the dialog wins, even when the newer device-auth
        // flow is supported.
        if (StringUtil.isNullOrEmpty(mMobile) && StringUtil.isNullOrEmpty(mMail)){
            showPhoneInputDialog(getString(R.string.login_phone_and_mail_unbind_tips));
        } else if (WwUtil.IWWUTIL_DELEGATE.isSupportWw240NewDeviceAuth()){
            // The newer flow also needs the password from the intent.
            LoginBindPhoneAuthActivity.Companion.Param param = createParam();
            param.setPassword(mPassword);
            Intent intent = LoginBindPhoneAuthActivity.Companion.createIntent(this,param);
            startActivity(intent);
        }else {
            Intent intent = LoginSafeVerifyChooseMobileActivity.createIntent(this, isAuth,mInternationalCode, mMobile);
            startActivity(intent);
        }
    }

    @NotNull
    private LoginBindPhoneAuthActivity.Companion.Param createParam() {
        LoginBindPhoneAuthActivity.Companion.Param param = new LoginBindPhoneAuthActivity.Companion.Param();
        // Every param built here is marked as already bound; callers may then overwrite the phone,
        // code or bind-need flags.
        param.setHasBinded(true);
        param.setPhone(mMobile);
        param.setMail(mMail);
        param.setInternationalCode(mInternationalCode);
        param.setBindType(getBindType(mServerCode));
        param.setFrom("FromSafeVerify");
        return param;
    }

    private void initTopBar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable
                .top_bar_back_blue, null);
        // Removes the default background from the back button so it sits on the plain white bar.
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1)
                .setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        mTopbar.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId){
            case TopBarView.ButtonID.LEFT_BUTTON1:
                this.handleBackClick();
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and takes the same path as the top-bar back button.
            handleBackClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleBackClick() {
        // During account switching it only steps back; otherwise it logs out of the current
        // profile and restarts the login screen.
        if (LoginModeUtil.isSwitchAccountLogin()) {
            this.onBackClick();
        } else {
            //退出当前登录企业
            EnterpriseService.getInstance().logoutCurrentProfile();
            WeworkUtil.startLoginActivity(LoginSafeVerifyInfoActivity.this, false);
        }
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.white);
    }

    @Override
    public Boolean isStatusBarLightColor() {
        return true;
    }

    @OnClick({com.veltevio.wxwork.R.id.apply_new_device, com.veltevio.wxwork.R.id.apply_new_device_bottom_text})
    public void applyNewDevice() {
        // Passes the static name, so it may carry a name stored by an earlier instance.
        LoginNewDeviceApplyActivity.start(this,mName);
    }

    /**
     * Builds the intent for the error state; it carries no server code or contact, so those read
     * as 151 and null.
     */
    public static Intent createIntent(final Context context, int type, String errorMsg, String name) {
        Intent intent = new Intent(context, LoginSafeVerifyInfoActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_KEY_ERROR_MSG, errorMsg);
        if (StringUtil.isEmpty(name)){
            intent.putExtra(EXTRA_KEY_NAME, mName);
        }else {
            intent.putExtra(EXTRA_KEY_NAME, name);
        }
        return intent;
    }

    /**
     * Builds the full intent, with the contact data, server code and password used by
     * didClickStart and createParam.
     */
    public static Intent createIntent(final Context context, int type, boolean isAuth, String internationalCode, String phone, String mail, String name, int servercode, String password) {
        Intent intent = new Intent(context, LoginSafeVerifyInfoActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_KEY_IS_AUTH, isAuth);
        intent.putExtra(EXTRA_KEY_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(EXTRA_KEY_MOBILE, phone);
        intent.putExtra(EXTRA_KEY_MAIL,mail);
        intent.putExtra(EXTRA_KEY_NAME, name);
        intent.putExtra(EXTRA_KEY_SERVER_CODE,servercode);
        intent.putExtra(EXTRA_KEY_PSW,password);
        return intent;
    }


    /**
     * Builds the SID intent with no type extra, so it opens in the start state; the name is copied
     * only when the user info has one.
     */
    public static Intent createIntent(final Context context, boolean isSid, String sidAccount, String sidChoosedCorp, Common.UserInfo userinfo) {
        Intent intent = new Intent(context, LoginSafeVerifyInfoActivity.class);
        intent.putExtra(EXTRA_KEY_IS_SID, isSid);
        intent.putExtra(EXTRA_KEY_SID_ACCOUNT, sidAccount);
        intent.putExtra(EXTRA_KEY_SID_CORP, sidChoosedCorp);
        if(userinfo != null && userinfo.name != null) {
            intent.putExtra(EXTRA_KEY_NAME, new String(userinfo.name));
        }
        return intent;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
