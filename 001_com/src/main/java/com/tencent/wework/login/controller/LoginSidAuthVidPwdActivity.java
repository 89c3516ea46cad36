/*
 * Collects the password for an account the caller already knows, submits it through the current
 * profile's login service, and shows a corporation name in the subtitle. The caller builds the
 * Intent with obtainIntent, and initData reads the account and corp name back from it. initView
 * uses those fields, so it must run after initData. The account sits in the disabled upper field
 * and the password goes in the lower one. The next button is enabled only while the lower field
 * has text. onNext checks the network, shows a progress dialog, and branches on the callback's
 * code to open the enterprise info screen, show a dialog, or pass the error to the shared handler.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.login.views.MultiInputView;
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.pb.Common;

/**
 * Acts as the click listener of the next button and the input listener of the two-field view, so
 * both a button tap and the keyboard's done action lead into onNext.
 */
public class LoginSidAuthVidPwdActivity extends SuperWxAuthActivity
        implements View.OnClickListener , MultiInputView.IInputListener{

    private static final String TAG = "LocalSidAuthVidPwdActivity";


    private TopBarView mTopBarView;

    private BigTitleView mBigTitleView;

    private WWIconButton mIconButton;

    private MultiInputView mPasswordInputView;

    /**
     * Account read from the launching Intent and shown only as the upper field's hint; the login
     * call receives just the password.
     */
    private String mAccount;

    /**
     * Corp name read from the launching Intent and formatted into the subtitle; it stays null when
     * the extra was not supplied.
     */
    private String mCorpName;

    /**
     * Extra names shared by obtainIntent and initData; both sides must use these same keys or the
     * fields read back as null.
     */
    public interface ExtraKey {
        String EXTRA_KEY_ACCOUNT = "extra_key_account";

        String EXTRA_KEY_CORP_NAME = "extra_key_corp_name";
    }

    /**
     * Builds the Intent for this screen, carrying the two values that initData later reads back.
     */
    public static Intent obtainIntent(Context context, String account, String corpName) {
        Intent intent = new Intent(context, LoginSidAuthVidPwdActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_ACCOUNT, account);
        intent.putExtra(ExtraKey.EXTRA_KEY_CORP_NAME, corpName);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.login_sid_auth_vid_pwd_layout);
        return null;
    }

    @Override
    public void bindView() {
        // The base binding runs first, then this screen looks up its own views.
        super.bindView();

        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);

        mBigTitleView = (BigTitleView) findViewById(2131362448);

        mIconButton = (WWIconButton) findViewById(com.veltevio.wxwork.R.id.login_password_modification_button);

        mPasswordInputView = (MultiInputView) findViewById(com.veltevio.wxwork.R.id.password_input_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Either extra may be missing, which leaves the matching field null.
        mAccount = getIntent().getStringExtra(ExtraKey.EXTRA_KEY_ACCOUNT);

        mCorpName = getIntent().getStringExtra(ExtraKey.EXTRA_KEY_CORP_NAME);

    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        mBigTitleView.setMainTitle(getString(R.string.login_sid_auth_vid_pwd_title));

        mBigTitleView.setSubTitle(String.format(getString(R.string.login_sid_auth_vid_pwd_subtitle), mCorpName));

        // The account appears as the upper hint, and the upper field is disabled further down so
        // it cannot be edited.
        mPasswordInputView.setUpperHint(mAccount);

        mPasswordInputView.setLowerHint(getString(R.string.login_password_input_hint));

        // Combining the password variation with the text class gives a masked text field; the
        // variation flag alone would set no input class.
        mPasswordInputView.setLowerInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        mPasswordInputView.setInputListener(this);

        mIconButton.setOnClickListener(this);

        // The button starts disabled because the password field is empty;
        // onMultiInputViewLowerInfoChanged enables it once text appears.
        ViewUtil.setViewEnable(mIconButton, false);

        mPasswordInputView.getmUpperEditText().setEnabled(false);

        // Focus moves to the password field before the soft keyboard is shown, so the keyboard
        // types into that field.
        mPasswordInputView.getmLowerEditText().requestFocus();

        WwUtil.showSoftInput(mPasswordInputView.getmLowerEditText());
    }

    private void initTopBar() {
        mTopBarView.setDefaultWhiteStyle("");

        mTopBarView.setBackgroundResource(R.color.white);

        // Puts a blue back icon in the first left slot and clears its background so the white bar
        // shows behind it.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, -1);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);

        // Index 1 closes the screen; every other index is ignored.
        mTopBarView.setOnButtonClickedListener((view, index) -> {
            switch (index) {
                case 1:
                    finish();
                    break;
            }
        });
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.white);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, since initView opened it.
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.veltevio.wxwork.R.id.login_password_modification_button:
                onNext();
                break;
        }
    }

    @Override
    public void onMultiInputViewUpperInfoChanged() {}

    @Override
    public void onMultiInputViewLowerInfoChanged() {
        // Example: typing the first character makes empty false and enables the button; deleting
        // the last character disables it again.
        boolean empty = mPasswordInputView.isLowerEmpty();
        ViewUtil.setViewEnable(mIconButton, !empty);
    }

    @Override
    public void onMultiInputViewDoneAction() {
        // An empty password is ignored here too, matching the button's disabled state.
        if (mPasswordInputView.isLowerEmpty()) {
            return;
        }
        onNext();
    }

    private void onNext() {
        // Without a network no login is attempted; only an informational dialog with an OK button
        // is shown.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(
                    this, getString(R.string.common_tips),
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // Reads the password from the lower field at the moment of submission.
        final String password = StringUtil.toString(mPasswordInputView.getLowerInfo());
        // Looks up the login service through the application's current profile on every
        // submission.
        final LoginService loginService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
        // The progress dialog is dismissed first in the callback, whatever the result code.
        DialogUtil.showProgress(this, WwUtil.getString(R.string.logining));

        loginService.SidAuthVidPwd(password, new ILoginCheckTokenCallback() {
            @Override
            public void onLogin(int code, int type, int errCode, byte[] detailBytes, byte[] userInfoBytes) {
                DialogUtil.dissmissProgress(LoginSidAuthVidPwdActivity.this);

                // userInfo stays null when parsing throws; only the final branch passes it on.
                Common.UserInfo userInfo = null;
                try {
                    userInfo = Common.UserInfo.parseFrom(userInfoBytes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Code 0 opens the enterprise info screen for a result. Code 2 shows the
                // detail bytes, or a default verification-failed message when they are empty.
                if (code == 0) {
                    LocalNormalEnterpriseInfoActivity.start(
                            LoginSidAuthVidPwdActivity.this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
                } else if (code == 2) {
                    String detail = new String(detailBytes);
                    if (TextUtils.isEmpty(detail)) {
                        detail = WwUtil.getString(R.string.login_password_verification_failed);
                    }

                    DialogUtil.showCommonDialog(LoginSidAuthVidPwdActivity.this,
                            WwUtil.getString(R.string.login_safe_verify_common_error),
                            detail, WwUtil.getString(R.string.common_ok), null);

                } else {
                    // Any other code gets its message from LocalLoginEngine, built from the code,
                    // type, error code and UTF-8 detail. The shared handler then receives that
                    // message plus two empty strings.
                    String errInfo = LocalLoginEngine.getLoginErrorInfo(code, type, errCode, StringUtil.getStringFromUTF8ByteString(detailBytes));
                    handleLoginErrorCode(code, type, errCode, errInfo, userInfo, "", "");
                }
            }
        });
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
