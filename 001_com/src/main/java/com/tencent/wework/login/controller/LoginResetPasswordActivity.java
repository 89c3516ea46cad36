/*
 * Lets the user change their password by entering the old, new and confirmation values, and offers
 * a forgotten-password path. The submit button stays disabled until the new and confirm fields
 * both hold text. The activity watches both fields through its own TextWatcher methods. Submit
 * checks the new pair locally, then sends old and new passwords with the RSA public key to
 * LocalLoginEngine and shows progress until the callback answers. The forgotten-password link
 * first refreshes domain data and then, based on the result, shows an error, opens a third-party
 * reset web page, or starts the account-based forget-password screen.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

/**
 * 重置密码（忘记密码接口）
 */
public class LoginResetPasswordActivity extends CommonActivity implements TextWatcher {

    private static final String TAG = "LoginResetPasswordActivity";

    /**
     * These fields stay null until bindView runs ButterKnife.bind. Any code that touches them must
     * run after that.
     */
    @BindView(R.id.login_reset_password_button)
    WWIconButton                        mIconButton;
    @BindView(R.id.login_reset_password_new)
    CommonEditTextItemView              mNewPasswordItemView;
    @BindView(R.id.login_reset_password_confirm)
    CommonEditTextItemView              mPasswordConfirmItemView;
    @BindView(R.id.login_reset_password_old)
    CommonEditTextItemView              mOldPasswordItemView;

    @BindView(R.id.big_title_view)
    BigTitleView mBigTitleView;


    /**
     * A null context falls back to the application context, so callers without an activity can
     * still open this screen.
     */
    public static void start(Context context) {
        if(context==null){
            context= WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent=new Intent(context, LoginResetPasswordActivity.class);
        WwUtil.startActivitySafely(context,intent);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Binding follows super.bindView, so the superclass has already set up the content the
        // lookups search.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        getTopBar().setDefaultWhiteStyle("");
        mBigTitleView.setMainTitle(getString(com.tencent.wework.login.R.string.login_forget_password_set_new_pwd_tips));
        initItems();


        // Starts disabled. Only onTextChanged turns it on, once both the new and confirm fields
        // are non-empty.
        ViewUtil.setViewEnable(mIconButton, false);
        WwLog.log(Log.ERROR,TAG,"device:"+ Application.getDevice()+":"+ Application.getDeviceId()+":"+ Application.getModel()+":"+Application.getOs());
        WwLog.log(Log.ERROR,TAG,"deviceInfo  model:"+ WwUtil.getModel()+":"+ WwUtil.getSystemVersion());

    }

    @Override
    public int baseContentLayout() {
        return R.layout.activitiy_login_reset_password_layout;
    }
    @Override
    public int getTopBarBackgroundColor() {
        int color = WwUtil.getColor(com.tencent.wework.login.R.color.white);
        return color;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus so it does not stay over the next screen.
        WwUtil.hideSoftInput(this);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
    /**
     * The binding class attaches this handler to the submit button; it only forwards to the
     * overridable onSubmitViewClicked.
     */
    @OnClick(2131365091)
    void onClickSubmit(){
        onSubmitViewClicked();
    }

    /**
     * Reads all three fields, validates only the new and confirm pair, and then hands everything
     * to the engine asynchronously.
     */
    protected void onSubmitViewClicked() {
        String oldPassword = mOldPasswordItemView.getContentEditText();
        String newPassword = mNewPasswordItemView.getContentEditText();
        String confirmPassword = mPasswordConfirmItemView.getContentEditText();
        // When checkPassword rejects the pair, nothing is sent and no progress is shown. The old
        // password is not checked here.
        if (LocalLoginEngine.checkPassword(this, newPassword, confirmPassword)) {

            // Progress is shown before the async call. The callback dismisses it first on both the
            // success and failure paths.
            showProgress(WwUtil.getString(com.tencent.wework.login.R.string.common_waiting));
            LocalLoginEngine.loginReNewPassword(oldPassword, newPassword, ConfigFactory.getRSAPublicKey(), new ICommonResultWithMessageCallback(){
                @Override
                public void onResult(int errorCode, String errorMessage) {
                    dismissProgress();
                    // Any non-zero errorCode counts as failure. The dialog shows the server's
                    // message, or a generic renew-failed text when that message is null or empty.
                    if (errorCode != 0) {
                        WwLog.log(Log.INFO, TAG,"loginReNewPassword errorCode:"+errorCode +" errorMessage:"+errorMessage );
                        String message = StringUtil.isNullOrEmpty(errorMessage) ? WwUtil.getString(com.tencent.wework.login.R.string.login_password_renew_failed) : errorMessage;
                        DialogUtil.showCommonDialog(LoginResetPasswordActivity.this, null, message, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
                        return;
                    }

                    ToastUtil.showToast(WwUtil.getString(com.tencent.wework.login.R.string.login_renew_password_success), Toast.LENGTH_SHORT);
                    // On success a toast confirms the change and the screen closes, going back to
                    // whatever started it.
                    finish();
                }
            });
        }
    }

    /**
     * The account for the forgotten-password flow is the last login name stored by
     * LocalLoginEngine, not anything typed on this screen.
     */
    @OnClick(2131365939)
    void onClickForgetPassword(){
        String account = LocalLoginEngine.getLastLoginName();
        onForgetPwdViewClicked(account);
    }
    private void initItems() {
        // Only the new and confirm fields are watched, so typing in the old-password field never
        // changes the submit button's state.
        mNewPasswordItemView.addTextChangedListener(this);
        mPasswordConfirmItemView.addTextChangedListener(this);
    }

    /**
     * Refreshes domain data first, because the checks that decide the next step depend on its
     * result.
     */
    protected void onForgetPwdViewClicked(final String account) {
        LocalLoginEngine.refreshDomain(true, new LocalLoginEngine.IFetchDomainsCallback() {
            @Override
            public void onResult(int ret_code, int errorcode, int errorlevel, WwLoginKeys.DomainsInfo domainsInfo) {
                // A ret_code of 155 shows the network-error message and a ret_code of 154 shows
                // the missing-public-key message. Either one ends the flow.
                if(ret_code == 155) {
                    showError(com.tencent.wework.login.R.string.common_tips, getString(com.tencent.wework.login.R.string.login_config_failed_network_error));
                    return;
                }
                if (ret_code == 154) {
                    showError(com.tencent.wework.login.R.string.common_tips, getString(com.tencent.wework.login.R.string.login_config_failed_no_pub_key));
                    return;
                }

                // If forget-password is not supported, the flow stops here with an error dialog.
                if (!WeworkUtil.isSupportForgetPwd()) {
                    showError(com.tencent.wework.login.R.string.common_tips, getString(com.tencent.wework.login.R.string.login_config_failed_no_pub_key));
                    return;
                }

                // A positive auth type sends the user to an external reset page. If that page's
                // URL is blank after trimming, the auth error message appears in a dialog instead.
                // The flow returns in both cases.
                if (WwUtil.IWWUTIL_DELEGATE.getAuthType() > 0) {
                    String resetPwdUrl = WwUtil.IWWUTIL_DELEGATE.getThirdResetPwdUrl();
                    if (TextUtil.isNullOrEmptyWithTrim(resetPwdUrl)) {
                        String errmsg = WwUtil.IWWUTIL_DELEGATE.getAuthErrMsg();
                        DialogUtil.showCommonDialog(LoginResetPasswordActivity.this, LoginResetPasswordActivity.this.getString(com.tencent.wework.login.R.string.common_tips), errmsg, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
                    } else {
                        CommonWebViewActivity.startWebActivity(getString(com.tencent.wework.login.R.string.login_password_forget), UrlFormatter.complementWebUrl(resetPwdUrl));
                    }
                    return;
                }

                // This default path runs only when every check above passed and the auth type is
                // zero or less.
                Intent intent = LoginForgetPasswordAccountActivity.createIntent(LoginResetPasswordActivity.this, account);
                startActivity(intent);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The enabled state is recomputed from both fields on every edit. For example, new = "abc"
        // and confirm = "" disables the button, and typing "a" into confirm enables it.
        if(mNewPasswordItemView.getContentEditText().length()<=0||mPasswordConfirmItemView.getContentEditText().length()<=0){
            ViewUtil.setViewEnable(mIconButton, false);
        }else {
            ViewUtil.setViewEnable(mIconButton, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
