/*
 * Lets a user set a new password by typing it twice, using one of three server calls chosen from
 * the intent that started the screen. The static factories put the original password and mode
 * flags into that intent, and initData reads them back before initView builds the title and hints.
 * The submit button is enabled only while both fields hold text. onNext checks the network and the
 * password pair, then submits. It uses the forget-password ticket and account, the st-change call,
 * or the ordinary modify call with sid mode. The first path reports through its own callback and
 * opens a finish screen. The other two report to onLogin, which on success opens the
 * enterprise-info screen; that screen's result then ends this one.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Implements the login callback itself, so both the st-change and the modify-password calls in
 * onNext pass this and report back through onLogin.
 */
public class LocalLoginPasswordInitializationActivity extends SuperWxAuthActivity implements View.OnClickListener,
        ICommonLoginWithUserInfoCallback
{
    /*
     * UI元素
     */
    private TopBarView                     mTopBarView;
    private BigTitleView                   mBigTitleView;

    /**
     * Both password fields share the same textWatcher, and onNext reads their text when the button
     * is pressed.
     */
    private ClearableTextInputEditText     mLocalLoginInputPasswordFirst;
    private ClearableTextInputEditText     mLocalLoginInputPasswordConfirm;
    private WWIconButton                   mIconButton;

    /**
     * Chooses the forget-password path in onNext and changes the main and sub titles in initView;
     * false when the extra is absent.
     */
    private boolean                        isFromForgetPassword;   // 是不是从忘记密码而来
    /**
     * Read only from the intent and passed unchanged to loginForgetPasswordModifyPassword; null
     * when the extra is missing.
     */
    private byte[]                         ticket;                 // 忘记密码需要用到
    private String                         account;                // 忘记密码需要用到, 账号
    private String                         wxAvatarUrl;            // 微信头像

    /**
     * Set only when EXTRA_COMMON_USER_INFO bytes are present and parse. Its changePwdTipsMsg
     * replaces the default title, and onLogin uses it when the callback delivers no user info.
     */
    private Common.UserInfo                mUserInfo         = null;                   // 登录态流程

    /**
     * Used only when mIsStChange is false, because onNext tests the st-change flag first.
     */
    private boolean                        mIsSidMode;
    private boolean                        mIsStChange;

    private static final String            TAG               = "LocalLoginPasswordInitializationActivity";

    interface RequestCode
    {
        /**
         * The enterprise-info screen is started with this code from onLogin, and onActivityResult
         * matches it to finish this screen.
         */
        int REQUEST_CODE_ENTERPRISE_INFO = 100;
    }

    /**
     * Sets only the original password, so every mode flag read in initData takes its false default
     * and onNext uses plain modifyPassword without sid mode.
     */
    public static Intent obtainIntent(Context context, String originalPassword)
    {
        Intent intent = null;
        intent = new Intent(context, LocalLoginPasswordInitializationActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_ORIGINAL_PASSWORD, StringUtil.toString(originalPassword));
        return intent;
    }

    public static Intent obtainIntent(Context context, String originalPassword, boolean bSidMode)
    {
        Intent intent = null;
        intent = new Intent(context, LocalLoginPasswordInitializationActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_ORIGINAL_PASSWORD, StringUtil.toString(originalPassword));
        intent.putExtra(ExtraKey.EXTRA_IS_SID_MODE, bSidMode);
        return intent;
    }

    public static Intent obtainIntentGetStChangePassword(Context context, String originalPassword, boolean bGetStChangePassword)
    {
        Intent intent = null;
        intent = new Intent(context, LocalLoginPasswordInitializationActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_ORIGINAL_PASSWORD, StringUtil.toString(originalPassword));
        intent.putExtra(ExtraKey.EXTRA_IS_GET_ST_CHANGE_PASSWORD, bGetStChangePassword);
        return intent;
    }
    
    /**
     * The user info is sent as protobuf nano bytes because the intent carries no message type.
     * When it is null the extra is left out and mUserInfo stays null.
     */
    public static Intent obtainIntentGetStChangePassword(Context context, String originalPassword, boolean bGetStChangePassword, final Common.UserInfo userInfo)
    {
        Intent intent = null;
        intent = new Intent(context, LocalLoginPasswordInitializationActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_ORIGINAL_PASSWORD, StringUtil.toString(originalPassword));
        intent.putExtra(ExtraKey.EXTRA_IS_GET_ST_CHANGE_PASSWORD, bGetStChangePassword);
        if (userInfo != null)
        {
            intent.putExtra(ExtraKey.EXTRA_COMMON_USER_INFO, MessageNano.toByteArray(userInfo));
        }
        return intent;
    }

    /**
     * Falls back to the application context when none is given. The two-argument overload passes
     * -1 as the request code.
     */
    public static void start(Context context, Intent intent, int requestCode)
    {
        Context realContext = null;
        if (context == null)
        {
            realContext = WwUtil.APPLICATION_CONTEXT;
        }
        else
        {
            realContext = context;
        }
        WwUtil.startActivitySafely(realContext, requestCode, intent);
    }

    public static void start(Context context, Intent intent)
    {
        start(context, intent, -1);
    }
    
    /**
     * The forget-password ticket, account, flag and avatar URL have no factory here, so callers
     * that need them must put these extras on the intent themselves.
     */
    public interface ExtraKey
    {
        String EXTRA_KEY_ORIGINAL_PASSWORD   = "extra_key_original_password";
        String EXTRA_FROM_FORGET_PASSWORD    = "extra_from_forget_password";

        String EXTRA_FORGET_PASSWORD_TICKET  = "extra_forget_password_ticket";                    // 忘记密码ticket
        String EXTRA_FORGET_PASSWORD_ACCOUNT = "extra_forget_password_account";                   // 忘记密码account

        String EXTRA_WX_BIND_ACCOUNT_WX_AVATAR_URL = "extra_wx_bind_account_wx_avatar_url";       // 要绑定微信号，从账号密码登录而来，登录成功需要把头像更新掉
        String EXTRA_IS_SID_MODE             = "extra_is_sid_mode";
        String EXTRA_IS_GET_ST_CHANGE_PASSWORD = "extra_is_get_st_change_password";
        String EXTRA_COMMON_USER_INFO = "EXTRA_COMMON_USER_INFO";
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        // Sets the content view directly and returns null instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.local_login_password_reset_layout);
        return null;
    }

    @Override
    public void bindView()
    {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mBigTitleView = (BigTitleView) findViewById(2131362448);
        mIconButton = (WWIconButton) findViewById(com.veltevio.wxwork.R.id.login_password_modification_button);
        mLocalLoginInputPasswordFirst = (ClearableTextInputEditText) findViewById(com.veltevio.wxwork.R.id.local_login_input_password_first);
        mLocalLoginInputPasswordConfirm = (ClearableTextInputEditText) findViewById(com.veltevio.wxwork.R.id.local_login_input_password_confirm);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
        isFromForgetPassword = getIntent().getBooleanExtra(ExtraKey.EXTRA_FROM_FORGET_PASSWORD, false);
        ticket = getIntent().getByteArrayExtra(ExtraKey.EXTRA_FORGET_PASSWORD_TICKET);
        account = getIntent().getStringExtra(ExtraKey.EXTRA_FORGET_PASSWORD_ACCOUNT);
        wxAvatarUrl = getIntent().getStringExtra(ExtraKey.EXTRA_WX_BIND_ACCOUNT_WX_AVATAR_URL);
        mIsSidMode = getIntent().getBooleanExtra(ExtraKey.EXTRA_IS_SID_MODE, false);
        mIsStChange = getIntent().getBooleanExtra(ExtraKey.EXTRA_IS_GET_ST_CHANGE_PASSWORD, false);
        // The extra is read twice, once to test and once to parse. A parse failure is only
        // printed, which leaves mUserInfo null and the default title in place.
        if (getIntent().getByteArrayExtra(ExtraKey.EXTRA_COMMON_USER_INFO) != null) {
            try {
                this.mUserInfo = Common.UserInfo.parseFrom(getIntent().getByteArrayExtra(ExtraKey.EXTRA_COMMON_USER_INFO));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView()
    {
        super.initView();
        initTopBar();

        // Forget-password entry gets the "set new password" wording; any other entry gets the
        // first-modification wording.
        String defaultUpdateTips = isFromForgetPassword ? getString(R.string.login_forget_password_set_new_pwd) : getString(R.string.login_password_first_modification);

        String updateTips = defaultUpdateTips;

        // 用户信息中带有的修改密码提示优先于默认提示
        if (this.mUserInfo != null && !StringUtil.isNullOrEmpty(StringUtil.utf8String(this.mUserInfo.changePwdTipsMsg)))
        {
            updateTips = StringUtil.utf8String(this.mUserInfo.changePwdTipsMsg);
        }

        mBigTitleView.setMainTitle(updateTips);
        // In forget-password mode this subtitle is replaced by the formatted one below.
        mBigTitleView.setSubTitle(WwUtil.getString(isNewPasswordRule() ? R.string.login_password_modification_for_first_time_new_rule : R.string.login_password_modification_for_first_time));
        if (isFromForgetPassword)   // 从忘记密码过来
        {
            // The chosen template is filled with the account from the intent, so the user sees
            // which account is being reset.
            mBigTitleView.setSubTitle(String.format(isNewPasswordRule() ?
                    getString(R.string.login_password_modification_tips_new_rule) :
                    getString(R.string.login_password_modification_tips), account));
            mBigTitleView.setSubTitleMutiLine();
        }
        mLocalLoginInputPasswordFirst.setHint(WwUtil.getString(R.string.setting_detail_password_modification_new_password));
        mLocalLoginInputPasswordConfirm.setHint(WwUtil.getString(R.string.setting_detail_password_modification_confirm_password));

        mIconButton.setOnClickListener(this);
        // Starts disabled, since both fields are empty until the watcher sees input.
        ViewUtil.setViewEnable(mIconButton, false);
        // 监听输入框
        mLocalLoginInputPasswordFirst.addTextChangedListener(textWatcher);
        mLocalLoginInputPasswordConfirm.addTextChangedListener(textWatcher);

    }

    private boolean isNewPasswordRule() {
        // The delegate flag picks only the subtitle wording; validation itself is left to
        // LocalLoginEngine.checkPassword.
        return WwUtil.IWWUTIL_DELEGATE.getWw244PasswordRules();
    }

    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Re-evaluated after every edit in either field, so clearing one field disables the
            // button again.
            ViewUtil.setViewEnable(mIconButton, isAccountLoginInputCompleted());
        }
    };

    private void initTopBar()
    {
        mTopBarView.setDefaultWhiteStyle("");
        mTopBarView.setBackgroundResource(R.color.white);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, -1);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        // Only button index 1 is handled, and it runs the same back logic as onBackClick,
        // including the profile logout.
        mTopBarView.setOnButtonClickedListener((view, buttonIndex) -> {
            if (buttonIndex == 1)
            {
                onBackClick();
            }
        });
    }

    @Override
    public int getTopBarBackgroundColor()
    {
        return WwUtil.getColor(R.color.white);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the keyboard when leaving; onResume shows it again on the first field.
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onClick(View v)
    {
        final int viewId = v.getId();
        if (viewId == com.veltevio.wxwork.R.id.login_password_modification_button)
        {
            onNext();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WwUtil.showSoftInput(mLocalLoginInputPasswordFirst);
    }

    /**
     * 校验新密码和确认密码，通过后提交修改
     */
    private void onNext()
    {
        // Checked before validation, so with no network nothing is sent and the button stays
        // enabled.
        if (!NetworkUtil.isNetworkConnected())
        {
            DialogUtil.showCommonDialog(this, getString(R.string.common_tips),
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        String password = mLocalLoginInputPasswordFirst.getText().toString();
        String confirm = mLocalLoginInputPasswordConfirm.getText().toString();
        // An empty result means the pair passed; any other text is an error message shown as-is in
        // the dialog.
        String errorString = LocalLoginEngine.checkPassword(password, confirm);
        if (TextUtils.isEmpty(errorString) == false)
        {
            DialogUtil.showCommonDialog(this, getString(R.string.common_tips),
                    errorString,
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        // Disabled so the same request cannot be sent twice. It is enabled again in the
        // forget-password callback or in onLogin.
        ViewUtil.setViewEnable(mIconButton, false);
        if (isFromForgetPassword)
        { // 从忘记密码过来
            LocalLoginEngine.loginForgetPasswordModifyPassword(ticket, password, account, ConfigFactory.getRSAPublicKey(), new IModifyPasswordCallback()
            {
                @Override
                public void onResult(int ret, String errMsg)
                {
                    ViewUtil.setViewEnable(mIconButton, true);
                    if (ret == 0)
                    { // 修改成功，进入修改成功页
                        // Saves the account that was just reset before opening the success page;
                        // this screen is not finished here.
                        ConfigFactory.setForgetPwdAccount(account);
                        Intent intent = LoginForgetPasswordFinishActivity.createIntent(LocalLoginPasswordInitializationActivity.this, LoginForgetPasswordFinishActivity.EnterType.TYPE_SUCCESS);
                        startActivity(intent);
                    }
                    else
                    { // 修改失败->弹框
                        // A null or empty server message is replaced by the generic modify-failed
                        // text, so the dialog always has a body.
                        errMsg = StringUtil.isNullOrEmpty(errMsg) ? WwUtil.getString(R.string.common_modify_failed) : errMsg;
                        DialogUtil.showCommonDialog(LocalLoginPasswordInitializationActivity.this, null, errMsg, WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        }
        else
        { // 走正常的修改密码流程
            // The st-change flag wins, so mIsSidMode is only read when st-change is false.
            if(mIsStChange) {
                LocalLoginEngine.loginGetStChangePassword(this, getOriginalPassword(), password, this);
            }
            else{
                LocalLoginEngine.modifyPassword(this, getOriginalPassword(), password, mIsSidMode ,this);
            }
        }
    }

    private String getOriginalPassword()
    {
        // The original password comes from the intent on each call and is passed through
        // StringUtil.toString.
        return StringUtil.toString(getIntent().getStringExtra(ExtraKey.EXTRA_KEY_ORIGINAL_PASSWORD));
    }

    /**
     * 两个密码输入框是否都已填写
     */
    private boolean isAccountLoginInputCompleted()
    {
        // Tests only the lengths, so a field holding only spaces counts as filled. Length 0 in
        // either field returns false.
        int firstPasswordLen = mLocalLoginInputPasswordFirst.getText().toString().length();
        if (firstPasswordLen <= 0) return false;
        int secondPasswordLen = mLocalLoginInputPasswordConfirm.getText().toString().length();
        if (secondPasswordLen <= 0) return false;
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Both outcomes finish this screen, but only RESULT_OK is passed back to the caller.
            // Other request codes go only to super.
            case RequestCode.REQUEST_CODE_ENTERPRISE_INFO:
                if (resultCode == Activity.RESULT_OK)
                {
                    setResult(resultCode);
                    finish();
                }
                else
                { // 放弃创建
                    finish();
                }
                break;
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackClick()
    {
        super.onBackClick();
        // After the base back handling, the current profile is logged out, so leaving this screen
        // does not keep a half-set-up login.
        EnterpriseService.getInstance().logoutCurrentProfile();
    }

    @Override
    public void onLogin(int ret, int errorStage, int subErrorStage, String errMsg, Common.UserInfo userInfo) {
        // Logs only the server code and the error stage; the message and sub stage are not logged.
        WwLog.log(Log.INFO, TAG, TAG + " onLogin serverCode:" + ret + ",localCode:" + errorStage);
        ViewUtil.setViewEnable(mIconButton, true);
        if (ret == 0)
        {
            /**
             * 登录成功, 如果有设置微信头像，则本地设置掉
             */
            if (!StringUtil.isNullOrEmptyWithTrim(this.wxAvatarUrl))
            {
                // The avatar URL is stored against the current vid only when it has text beyond
                // whitespace.
                ConfigFactory.setWxLocalInfoAvatarUrlByVid(AccountHelper.getVid(), this.wxAvatarUrl);
            }
            // Opens the enterprise-info screen with request code 100, whose result
            // onActivityResult turns into finishing this screen.
            LocalNormalEnterpriseInfoActivity.start(this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
        }
        else
        {
            // The callback's user info is preferred; the copy parsed from the intent is used only
            // when the callback gives none.
            if(userInfo == null){userInfo = mUserInfo;}
            // Error handling is left to the base class, with empty strings for the last two
            // arguments.
            handleLoginErrorCode(ret, errorStage, subErrorStage, errMsg, userInfo, "", "");
        }
    }

	@Override
	public boolean isLoginActivity() {
		// Reports this screen to the base class as part of the login flow.
		return true;
	}
}
