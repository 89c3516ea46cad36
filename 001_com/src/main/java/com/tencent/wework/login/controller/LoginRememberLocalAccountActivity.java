/*
 * Shows a login screen for the remembered account, where the user logs in again by password, SMS
 * code, or the TYPE_WEIXIN and TYPE_THIRD flows handled by SuperWxAuthActivity. initView first
 * tries a local H5 login and stops if that starts. Otherwise it loads the avatar, name and phone,
 * resolves currLoginType through getLastLoginType, and calls initLoginView, which sets the visible
 * inputs, button text and helper links for that type and then attaches the input listeners.
 * currLoginType is the shared state that the more menu, the login button, the keyboard action and
 * updateAuthBtnStatus all read. Results come back through overridden base hooks and
 * onActivityResult, which either restore the button or close the screen.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView.TextItemView;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.util.LoginModeUtil.LoginType;
import com.tencent.wework.manufacturer.BadgeHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

public class LoginRememberLocalAccountActivity extends SuperWxAuthActivity {
    private String TAG = "LoginRememberLocalAccountActivity";

    /**
     * Holds the password read from the input when an account login starts. getOldPasswordFirstTime
     * and loginNeedAuthMobile pass it on, and it stays empty until the first account-type login
     * click.
     */
    private String password = "";

    @BindView(com.tencent.wework.login.R.id.top_bar_view)
    TopBarView mTopBarView;

    @BindView(com.tencent.wework.login.R.id.root_layout)
    View mRootView;

    @BindView(com.tencent.wework.login.R.id.name)
    EmojiconTextView mNameTv;

    @BindView(com.veltevio.wxwork.R.id.input_password)
    ClearableTextInputEditText mPasswordInput;

    @BindView(com.veltevio.wxwork.R.id.sms_verify_code_input)
    VerifyInputLayout mSmsVerifyInputLayout;

    @BindView(com.veltevio.wxwork.R.id.avatar)
    PhotoImageView mAvatarView;

    @BindView(com.tencent.wework.login.R.id.auth_btn)
    ConfigurableTextView mLoginBtn;

    @BindView(com.veltevio.wxwork.R.id.password_forget)
    TextView mForgetPassowordTv;

    @BindView(com.tencent.wework.login.R.id.more)
    TextView mMoreTv;

    @BindView(com.veltevio.wxwork.R.id.user_help)
    TextView mUserHelp;

    @BindView(com.veltevio.wxwork.R.id.input_password_wrapper)
    TextInputLayout mPasswordLayout;

    @BindView(com.veltevio.wxwork.R.id.split_line)
    View mSplitLineView;

    @BindView(com.veltevio.wxwork.R.id.split_help)
    View mSplitHelpView;

    /**
     * True when third-party login is supported and it is the only login type listed. In that case
     * the more link opens server settings directly and the forget-password link is hidden.
     */
    private boolean onlySupportThirdAppLogin = false;
    private String mAccountName = "";
    private String mAccountId = "";
    /**
     * Last login mobile, replaced by the login user's phone when the stored one is empty or not
     * numeric. It is sent unmasked for SMS requests and shown masked through mshowPhoneNumber.
     */
    private String mPhoneNumber = "";
    private String mshowPhoneNumber = "";
    private String mInternationalCode = "";
    /**
     * The selected login method. TYPE_UNKNOWN means nothing has been chosen yet, so
     * getLastLoginType may fill it from the stored last login type.
     */
    private LoginType currLoginType = LoginType.TYPE_UNKNOWN;

    /**
     * Read from the intent only when a kick-logout message is present, and used to pick which
     * dialog shows that message.
     */
    private int reasonCode;

    private String alertTips;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly on the activity and returns null instead of an inflated
        // view.
        setContentView(com.veltevio.wxwork.R.layout.login_remember_wx_account_layout);

        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), WwUtil.getColor(com.tencent.wework.login.R.color.white));
        setLightStatusBarTextColor();
        return null;
    }

    @OnClick(com.tencent.wework.login.R.id.auth_btn)
    void onLoginBtnClick() {
        // Dispatches on the current type. The network check inside may return early without
        // changing the button.
        handleLoginClickByType(currLoginType);
        mPasswordInput.setClearButtonVsible(false);
    }

    @OnClick(com.tencent.wework.login.R.id.more)
    void onShowMoreDialog() {
        // When only third-party login is available there is nothing to switch to, so the more link
        // goes straight to server configuration.
        if (onlySupportThirdAppLogin) {
            onLoginConfigClicked();
        } else {
            // 显示信息更多：
            // 1.第三方登录、微信登录、短信验证登录 可切换
            // 2.更换帐号
            // 3.配置服务器
            final List<LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(currLoginType);
            final QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
            // The login type items are added first, so the which index their listener receives
            // matches the position in supportLoginTypeList. Adding any item before this loop would
            // break that lookup.
            for (int i = 0; i < supportLoginTypeList.size(); i++) {
                final LoginType tmpLoginType = supportLoginTypeList.get(i);


                final TextItemView textItemView = new TextItemView(this, LoginModeUtil.getLocalButtonTipsByType(tmpLoginType));


                builder.addItem(textItemView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // TYPE_WEIXIN and TYPE_THIRD start their flow at once. Other types only
                        // switch the screen's inputs through initLoginView and then wait for the
                        // login button.
                        if (tmpLoginType == LoginType.TYPE_WEIXIN) {
                            handleWeixinLogin();
                        } else if (tmpLoginType == LoginType.TYPE_THIRD) {
                            handle3rdAppLogin();
                        } else {
                            currLoginType = supportLoginTypeList.get(which);
                            initLoginView();
                        }
                    }
                });
            }

            // 更换帐号
            if (LoginModeUtil.getAccountLoginType().isSupport()) {
                builder.addItem(new TextItemView(this, getString(com.tencent.wework.login.R.string.login_change_account)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = LocalLoginAuthActivity.createIntent(LoginRememberLocalAccountActivity.this, true, false);
                        intent.putExtra("extra_top_bar_visibility", true);
                        intent.putExtra("extra_ignore_local_name", true);
                        startActivity(intent);
                    }
                });
            }

            // 未开启隐藏服务器配置，显示配置服务器
            if (!LocaleUtil.isHideServerSetting()) {
                builder.addItem(new TextItemView(this, getString(com.tencent.wework.login.R.string.setting_detail_server_setting)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onLoginConfigClicked();
                    }
                });
            }

            builder.create().show();
        }
    }


    @OnClick(com.veltevio.wxwork.R.id.user_help)
    void onClickUserHelp() {
        // Opens the help URL in a web page. initLoginView shows this link only when that URL is
        // non-empty.
        JsWebActivity.startWebActivityForCommon(mContext, "", WwUtil.getHelpUrl());
    }

    @OnClick(com.veltevio.wxwork.R.id.password_forget)
    void onClickForgetPassword() {
        // Passes the remembered account name so the forget-password flow starts for this account.
        onForgetPwdViewClicked(mAccountName);
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    /**
     * Returns true only when it has started the H5 login. Callers then skip the native form setup.
     */
    private boolean doLocalH5Login() {
        // Skipped while a login is running or when a session already exists.
        if (mLogining || WwUtil.isLogined()) {
            WwLog.i(TAG, "isLogined, will not doLocalH5Login");
            return false;
        }

        // Prevents a second login web page from opening over one that is already on top.
        if (WwUtil.getTopActivity() instanceof JsWebActivity) {
            WwLog.i(TAG, "top activity is JsWebActivity, will not pull up new login webview to doLocalH5Login");
            return false;
        }

        WwLoginKeys.DomainsInfo pReCheckInfo = Application.getInstance().GetSettingManager().getDomainsInfo();
        // Requires a positive corp id and a local login file that isLocalLoginFileExist accepts
        // for that id written as a string.
        if (pReCheckInfo != null && pReCheckInfo.corpid > 0 &&
                isLocalLoginFileExist(String.valueOf(pReCheckInfo.corpid))) {
            // The native form is hidden because the H5 login takes its place.
            mRootView.setVisibility(View.GONE);
            do3rdLocalH5Login(pReCheckInfo.corpid, true);
            return true;
        }
        // Restores visibility in case an earlier call hid the form.
        mRootView.setVisibility(View.VISIBLE);

        return false;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // This screen always logs in again rather than adding an account. The same flag is passed
        // to smsLoginGetAuthCode.
        mIsAddAccount = false;
    }

    @Override
    public void initView() {
        if (doLocalH5Login()) {
            WwLog.i(TAG, "doLocalH5Login in initView");
            return;
        }
        // -1 means no stored last user. Any id below 1 uses the cached login head URL instead of a
        // user lookup.
        long lastLoginUserId = -1;
        WwLoginKeys.LocalLoginInfo pLocalLoginInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getLocalLoginInfo();
        if (pLocalLoginInfo != null) {
            lastLoginUserId = pLocalLoginInfo.lastLoginUserId;
        }
        WwLog.log(android.util.Log.INFO, TAG, "lastLoginUserId: " + lastLoginUserId);

        if (lastLoginUserId < 1) {
            mAvatarView.setContact(AccountHelper.getLoginUserHeadUrl(), com.veltevio.wxwork.R.drawable.contact_avatar_default, false);
        } else {
            // Fetches the last user's record asynchronously. Only a zero result with at least one
            // user replaces the avatar with that user's URL.
            UserManager.getUserByIdWithScene(new long[]{lastLoginUserId}, 7, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int result, User[] users) {
                    if (result == 0 && users.length > 0) {
                        String avatorUrl = users[0].getInfo().avatorUrl;
                        WwLog.log(android.util.Log.INFO, TAG, "mAccountName: " + mAccountName + ", avatorUrl: " + avatorUrl);
                        mAvatarView.setContact(avatorUrl, com.veltevio.wxwork.R.drawable.contact_avatar_default, false);
                    }
                }
            });
        }

        // Applies the cached head URL whichever branch ran above.
        mAvatarView.setContact(AccountHelper.getLoginUserHeadUrl(), com.veltevio.wxwork.R.drawable.contact_avatar_default, false);

        // Must run before the name lookup below, because that lookup branches on currLoginType.
        getLastLoginType();
        if (currLoginType == LoginType.TYPE_THIRD || currLoginType == LoginType.TYPE_WEIXIN) {
            Profile pProfile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            // When the corp language field is 2, englishName is tried first. If it is empty, the
            // code falls back to name.
            if (pProfile.getCorpInfo().language == 2) {
                mAccountName = new String(pProfile.getUserInfo().englishName);
            }

            if (StringUtil.isNullOrEmpty(mAccountName)) {
                mAccountName = new String(pProfile.getUserInfo().name);
            }
        }

        // Each value falls back to LocalLoginEngine only if it is still empty, so names taken from
        // the profile take precedence.
        if (StringUtil.isNullOrEmpty(mAccountName)) {
            mAccountName = LocalLoginEngine.getLastLoginName();
        }
        if (StringUtil.isNullOrEmpty(mAccountId)) {
            mAccountId = LocalLoginEngine.getLoginName();
        }
        mPhoneNumber = LocalLoginEngine.getLastLoginMobile();
        mInternationalCode = LocalLoginEngine.getLastLoginInternationCode();
        if (StringUtil.isNullOrEmpty(mPhoneNumber) || !StringUtil.isNumeric(mPhoneNumber)) {
            mPhoneNumber = UserInfo.getMobilePhone(AccountHelper.getLoginUser());
            mInternationalCode = UserInfo.getMobileInternationalCode(AccountHelper.getLoginUser());
        }

        // Runs only after the name and phone are resolved, because initLoginView displays them and
        // redirects when the SMS phone is missing.
        initLoginView();

        alertTips = getIntent().getStringExtra("extra_kick_logout_msg");
        if (!TextUtil.isNullOrEmptyWithTrim(alertTips)) {
            reasonCode = getIntent().getIntExtra("extra_logout_reason_code", -1);
            // Reason 8 goes to deviceCleared. Reason 5 offers a password reset from the dialog's
            // positive button. Anything else, including -1 when the extra is absent, shows a plain
            // error.
            if (reasonCode == 8) {
                deviceCleared(com.tencent.wework.login.R.string.common_tips, alertTips);
            } else if (reasonCode == 5) {
                DialogUtil.showCommonDialog(this, getString(com.tencent.wework.login.R.string.common_tips), alertTips, getString(com.tencent.wework.login.R.string.login_password_reset), getString(com.tencent.wework.login.R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onResetPasswordViewClicked();
                        }
                    }
                });
            } else {
                showError(com.tencent.wework.login.R.string.common_tips, alertTips);
            }
        }

        // Closes any open LocalNormalEnterpriseInfoActivity instances before this screen is used.
        WwActivityManager.getInstance().clearActivityByClass(LocalNormalEnterpriseInfoActivity.class);

        initTopbar();

        FloatWindowUtils.getInstance().dismissAllFloatWindow();
    }

    private void initTopbar() {
        mTopBarView.setVisibility(View.GONE);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(com.tencent.wework.login.R.style.AppTheme_Compact);
        BadgeHelper.clear();
    }

    /**
     * Reads the stored last login type as an ordinal and maps TYPE_UNKNOWN to TYPE_ACCOUNT. It
     * writes currLoginType only while that field is still TYPE_UNKNOWN, so a type picked in the
     * more menu survives later calls from onResume.
     */
    private void getLastLoginType() {
        int lastLoginType = LoginModeUtil.getLastLoginType();
        if (lastLoginType == LoginType.TYPE_UNKNOWN.ordinal()) {
            lastLoginType = LoginType.TYPE_ACCOUNT.ordinal();
        }

        if (currLoginType == LoginType.TYPE_UNKNOWN) {
            // Indexing values() by ordinal needs the stored ordinal to be a valid LoginType
            // position.
            currLoginType = LoginType.values()[lastLoginType];
        }
    }

    private void initLoginView() {

        // These login types need no typed input, so the button is enabled from the start.
        if (currLoginType == LoginType.TYPE_WEIXIN || currLoginType == LoginType.TYPE_THIRD) {
            mNameTv.setText(mAccountName);
            setLoginControllerVisibility(false, false, true);
            mLoginBtn.setText(LoginModeUtil.getButtonTipsByType(currLoginType));
            ViewUtil.setViewEnable(mLoginBtn, true);
            setButtonAlpha(mLoginBtn, true);
        } else if (currLoginType == LoginType.TYPE_SMS) {
            // SMS login needs both a phone and a country code. Without them the user is sent to
            // the full login screen.
            if (!TextUtil.isNullOrEmptyWithTrim(mPhoneNumber) && !TextUtil.isNullOrEmptyWithTrim(mInternationalCode)) {

                if (mPhoneNumber.length() == 11) {
                    // Only 11-character numbers are masked, for example 12345678901 becomes
                    // 123****8901. If the pattern does not match, replaceAll leaves the string
                    // unchanged.
                    mshowPhoneNumber =  mPhoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                } else {
                    mshowPhoneNumber = mPhoneNumber;
                }

                // Displays the country code and the masked phone, for example code 1 gives "+1
                // 123****8901".
                mNameTv.setText(String.format("+%s %s", mInternationalCode, mshowPhoneNumber));
                setLoginControllerVisibility(false, true, true);
                mLoginBtn.setText(com.tencent.wework.login.R.string.login_login);

                // Reads any code already typed, so switching back to SMS restores the matching
                // button state.
                boolean hasText = !TextUtils.isEmpty(mSmsVerifyInputLayout.getInputView().getText());
                ViewUtil.setViewEnable(mLoginBtn, hasText);
                setButtonAlpha(mLoginBtn, hasText);
            } else {
                Intent intent = LocalLoginAuthActivity.createIntent(this, true, false);
                intent.putExtra("extra_top_bar_visibility", true);
                intent.putExtra("extra_login_type", 1);
                startActivity(intent);
                // Resetting to TYPE_UNKNOWN lets getLastLoginType restore the stored type when
                // this screen resumes.
                currLoginType = LoginType.TYPE_UNKNOWN;
            }
        } else {
            mNameTv.setText(mAccountName);
            setLoginControllerVisibility(true, false, true);
            mLoginBtn.setText(com.tencent.wework.login.R.string.login_login);
            // For account login the button is enabled only while the password field is non-empty.
            ViewUtil.setViewEnable(mLoginBtn, !TextUtils.isEmpty(mPasswordInput.getText()));
            setButtonAlpha(mLoginBtn, mLoginBtn.isEnabled());
        }

        final List<LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginType.TYPE_UNKNOWN);
        // The list is queried with TYPE_UNKNOWN, so the result does not depend on the current
        // type. Third-party support plus exactly one listed type makes the screen third-only.
        onlySupportThirdAppLogin = LoginModeUtil.getThirdLoginType().isSupport() && supportLoginTypeList.size() == 1 ? true : false;

        if (currLoginType == LoginType.TYPE_THIRD) {
            ViewUtil.setViewGone(mForgetPassowordTv);
            ViewUtil.setViewGone(mSplitLineView);
        } else {
            // The forget-password link appears only when the feature is supported and the screen
            // is not third-only.
            if (WeworkUtil.isSupportForgetPwd() && !onlySupportThirdAppLogin) {
                ViewUtil.setViewVisible(mForgetPassowordTv);
                ViewUtil.setViewVisible(mSplitLineView);
            } else {
                ViewUtil.setViewGone(mForgetPassowordTv);
                ViewUtil.setViewGone(mSplitLineView);
            }
        }

        // The help link and its divider appear only when a help URL exists.
        if (StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
            ViewUtil.setViewGone(mUserHelp);
            ViewUtil.setViewGone(mSplitHelpView);
        } else {
            ViewUtil.setViewVisible(mUserHelp);
            ViewUtil.setViewVisible(mSplitHelpView);
        }
        if (onlySupportThirdAppLogin) {
            mMoreTv.setText(com.tencent.wework.login.R.string.setting_detail_server_setting);
        }


        // Must follow setLoginControllerVisibility, because initViewListener wires only the inputs
        // that are visible.
        initViewListener();
    }

    private void initViewListener() {
        if (ViewUtil.isViewVisible(mPasswordLayout)) {
            initPasswordInput();
        }

        if (ViewUtil.isViewVisible(mSmsVerifyInputLayout)) {
            initSmsVerifyInput();
        }

        WwUtil.hideSoftInput(this);
        // Touching the background closes the keyboard. Returning false leaves the touch
        // unconsumed.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(LoginRememberLocalAccountActivity.this);
                return false;
            }
        });
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores currLoginType from the stored type if an SMS redirect reset it to TYPE_UNKNOWN.
        // Otherwise the current choice is kept.
        getLastLoginType();

        // After a successful forget-password flow, the full login screen is opened.
        if (ConfigFactory.isFromForgetPwdSuccess()) {
            Intent intent = LocalLoginAuthActivity.createIntent(this, true, false);
            intent.putExtra("extra_top_bar_visibility", true);
            startActivity(intent);
        }
    }

    @Override
    protected void updateAuthBtnStatus(boolean isWorking) {
        if (isWorking) {
            mLoginBtn.setText(com.tencent.wework.login.R.string.logining);
        } else {
            // Account and SMS logins share the generic login label, while other types use their
            // own label, matching initLoginView.
            if (currLoginType == LoginType.TYPE_ACCOUNT || currLoginType == LoginType.TYPE_SMS) {
                mLoginBtn.setText(com.tencent.wework.login.R.string.login_login);
            } else {
                mLoginBtn.setText(LoginModeUtil.getButtonTipsByType(currLoginType));
            }
        }

        ViewUtil.setViewEnable(mLoginBtn, !isWorking);
        setButtonAlpha(mLoginBtn, !isWorking);

        ViewUtil.setViewEnable(mMoreTv, !isWorking);
        ViewUtil.setViewEnable(mForgetPassowordTv, !isWorking);
    }

    private void handleLoginClickByType(LoginType type) {
        // An offline check returns before the button enters the working state, so there is nothing
        // to restore.
        if (!checkNetWorkConnected(true)) {
            return;
        }

        updateAuthBtnStatus(true);
        handleLoginClickByTypeAfterCheck(type);
    }

    /**
     * 按照不同的登录类型处理登录逻辑
     *
     * @param type
     */
    private void handleLoginClickByTypeAfterCheck(LoginType type) {
        if (type == LoginType.TYPE_ACCOUNT) {
            // Stored in the field so the base class can read it later through
            // getOldPasswordFirstTime.
            password = StringUtil.toString(mPasswordInput.getText());
            handleAccountLogin(mAccountName, password);
        } else if (type == LoginType.TYPE_SMS) {
            String inputCode = mInternationalCode;
            String phoneNumber = mPhoneNumber;
            // Uses the stored country code and the unmasked phone, not the masked text shown in
            // mNameTv.
            handleSmsLoginStep2(inputCode, phoneNumber, mSmsVerifyInputLayout.getInputView().getText().toString());
        } else if (type == LoginType.TYPE_WEIXIN) {
            handleWeixinLogin();
        } else if (type == LoginType.TYPE_THIRD) {
            handle3rdAppLogin();
        } else {
            ToastUtil.showToast("Unknown login type" + type.name(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void loginNeedAuthMobile(Common.UserInfo info, int type) {
        String accountInternationalCode = "";
        String accountPhone = "";
        boolean isBind = false;
        String userId = "";
        String emailAddress = "";
        if (info != null) {
            // isBind comes from a single flag bit in info.attr.
            isBind = WwUtil.hasBit(info.attr, 1073741824L);
            accountInternationalCode = new String(info.internationCode);
            accountPhone = new String(info.mobile);
            userId = new String(info.name);
            emailAddress = new String(info.emailaddr);
        }

        this.startActivity(LoginSafeVerifyInfoActivity.createIntent(this,
                LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_START.ordinal(), isBind, accountInternationalCode, accountPhone, emailAddress, userId, type, password));
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    private void dissMissLogining() {
        // Posted to the main thread so this can be called from any thread.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dissmissProgress(LoginRememberLocalAccountActivity.this);
            }
        });
    }

    /**
     * Builds the intent to open this screen, with the popupAnimation extra set.
     */
    public static Intent createIntent(Context context) {
        final Intent pIntent = new Intent();
        pIntent.putExtra("popupAnimation", true);
        pIntent.setClass(context, LoginRememberLocalAccountActivity.class);
        return pIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The password, bind account and enterprise info requests end the progress dialog and
            // restore the button. Only RESULT_OK closes this screen.
            case RequestCode.REQUEST_CODE_MODIFY_PASSWORD:
                dissMissLogining();
                updateAuthBtnStatus(false);

                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case RequestCode.REQUEST_CODE_WX_LOGIN_BIND_ACCOUNT:
            case RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO:
                dissMissLogining();
                updateAuthBtnStatus(false);

                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case RequestCode.REQUEST_CODE_REFRESH_DOMAININSO:
                // If the pad login config is 1 on a pad, the pad start screen opens instead of the
                // dialog.
                if (LoginBeginningForPadActivity.getPadLoginConfig() == 1 && WwUtil.isPad()) {
                    WwUtil.startActivitySafely(LoginBeginningForPadActivity.createIntent(this));
                    break;
                } else if (resultCode == RESULT_OK) {
                    // Clearing the stored type makes getLastLoginType fall back to TYPE_ACCOUNT
                    // next time. Only the OK button restarts login and closes this screen.
                    LoginModeUtil.setLastLoginType(LoginType.TYPE_UNKNOWN);
                    DialogUtil.showCommonDialog(this, null, getString(com.tencent.wework.login.R.string.reminder), getString(com.tencent.wework.login.R.string.login_type_changed), 0x7FFF, getString(com.tencent.wework.login.R.string.common_ok), null, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeworkUtil.startLoginActivity(LoginRememberLocalAccountActivity.this, false);
                            finish();
                        }
                    });
                    break;
                }
        }
    }

    /**
     * 设置登录相关控件的可见性
     *
     * @param passwordVisable
     * @param smsCodeVisable
     * @param loginVisable
     */
    private void setLoginControllerVisibility(boolean passwordVisable, boolean smsCodeVisable, boolean loginVisable) {
        ViewUtil.setViewVisibility(mPasswordLayout, passwordVisable);
        ViewUtil.setViewVisibility(mSmsVerifyInputLayout, smsCodeVisable);
        ViewUtil.setViewVisibility(mLoginBtn, loginVisable);
    }

    private void initPasswordInput() {
        // Sets the field to a password input so typed characters are masked.
        mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the login button exactly when the field is non-empty, and the alpha
                // follows that state.
                ViewUtil.setViewEnable(mLoginBtn, !TextUtils.isEmpty(mPasswordInput.getText()));
                setButtonAlpha(mLoginBtn, mLoginBtn.isEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPasswordInput.setHint(LoginModeUtil.getAccountLoginType().getPasswordInputHint());
        mPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 监听键盘完成事件，实现一键输入的功能
                if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    // Submits only while the button is enabled, meaning the password is non-empty,
                    // and account login is the active type.
                    if (ViewUtil.isViewEnable(mLoginBtn) && currLoginType == LoginType.TYPE_ACCOUNT) {
                        handleLoginClickByType(LoginType.TYPE_ACCOUNT);
                    }
                }
                // Returning false leaves the IME's default handling in place.
                return false;
            }
        });
    }

    @Override
    protected String getOldPasswordFirstTime() {
        // Lets the base class read the password from the most recent account login attempt.
        return password;
    }

    private void initSmsVerifyInput() {
        // Captured once at setup, so later changes to the fields are not seen until
        // initSmsVerifyInput runs again.
        final String inputCode = mInternationalCode;
        final String phoneNumber = mPhoneNumber;

        mSmsVerifyInputLayout.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the login button only when the code field holds at least one character.
                if (s == null || s.length() <= 0) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
                setButtonAlpha(mLoginBtn, mLoginBtn.isEnabled());
            }
        });

        final LoginRememberLocalAccountActivity activity = this;
        // The get-code action checks the network first and then requests an SMS code for the
        // captured phone.
        mSmsVerifyInputLayout.setActionListener(() -> {
            if (!activity.checkNetWorkConnected(true)) {
                return;
            }

            LocalLoginEngine.smsLoginGetAuthCode(activity.mIsAddAccount, inputCode, phoneNumber, (result, recode, errMsg, isauth) -> {
                // Only non-zero results are handled, through the base error handler with empty
                // extra values.
                if (result != 0) {
                    activity.handleLoginErrorCode(result, recode, errMsg, isauth, null, "", "");
                }
            });
        });
        // Clears any earlier error and resets the get-code control.
        mSmsVerifyInputLayout.setError(null);
        mSmsVerifyInputLayout.resetGetVerifyCode();
    }

    @Override
    protected void onLoginConfigRefreshSucceed() {
        // After the login config refreshes, the H5 login takes over if it can. Otherwise the form
        // is rebuilt if the current type is still supported.
        if (doLocalH5Login()) {
            WwLog.i(TAG, "doLocalH5Login in onLoginConfigRefreshSucceed");
            return;
        }
        if (LoginModeUtil.isSupportLoginType(currLoginType)) {
            initLoginView();
        } else { // 切换了登录类型，提示并跳转到登录页面
            // The current type is no longer supported, so the stored type is cleared and the user
            // is sent back to the login entry.
            LoginModeUtil.setLastLoginType(LoginType.TYPE_UNKNOWN);
            DialogUtil.showCommonDialog(this, null, getString(com.tencent.wework.login.R.string.reminder), getString(com.tencent.wework.login.R.string.login_type_changed), 0x7FFF, getString(com.tencent.wework.login.R.string.common_ok), null, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WeworkUtil.startLoginActivity(LoginRememberLocalAccountActivity.this, false);
                    finish();
                }
            });
        }
    }

    @Override
    protected void clearInput() {
        super.clearInput();

        // 清空密码输入框的内容
        if (mPasswordInput != null) {
            mPasswordInput.getText().clear();
        }

        // 清空验证码输入框的内容
        if (mSmsVerifyInputLayout != null) {
            mSmsVerifyInputLayout.getInputView().setText("");
            mSmsVerifyInputLayout.resetGetVerifyCode();
        }
    }

}
