/*
 * Runs the second step of SMS login, where the user enters the verification code sent to a phone
 * number. createIntent writes the dial code, the phone number and a wrapper height as extras, and
 * initData reads them back. initView then uses those fields and the views that bindView binds, so
 * both must run before it. The next button is enabled only while the code field has text, and
 * tapping it sends the dial code, phone and code to handleSmsLoginStep2. The input's resend action
 * asks LocalLoginEngine for a new code and passes any non-zero result to handleLoginErrorCode.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.views.BigTitleView;

public class LoginSmsStep2Activity extends SuperWxAuthActivity {

    /**
     * Extra keys shared by createIntent and initData, so both sides must use the same three names.
     */
    public static final String EXTRA_LOGIN_BY_SMS_INTERNATIONAL_CODE = "extra_login_by_sms_international_code";
    public static final String EXTRA_LOGIN_BY_SMS_CODE_PHONE = "extra_login_by_sms_phone";
    public static final String EXTRA_LOGIN_WITH_SMS_VIEW_WRAPPER_HEIGHT = "extra_login_with_sms_view_wrapper_height";

    /** 顶部栏 */
    @BindView(com.tencent.wework.login.R.id.topbar)
    TopBarView mTopBarView;

    /** 大标题 */
    @BindView(R.id.title)
    BigTitleView mBigTitleView;

    /** 验证码输入框 */
    @BindView(R.id.input_auth_code)
    VerifyInputLayout mVerifyInputView;

    /** 手机号输入框的容器 */
    @BindView(R.id.login_with_sms_wrapper)
    FrameLayout mPhoneViewWrapper;

    /** 下一步按钮 */
    @BindView(R.id.next_step_btn)
    ConfigurableTextView nextStepBtn;

    /**
     * view的高度，即手机号View的wrapper
     */
    int wrapperHeight;

    /**
     * 国际区号
     */
    String internationalCode;
    /**
     * 手机号
     */
    String phone;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Installs the layout on the activity itself and returns null instead of a view, so
        // bindView binds against this content.
        setContentView(R.layout.login_sms_step2);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // Fills every BindView field and wires the next button to clickNextAction, so this must
        // run before initView touches any view.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Defaults to 0 when the extra is absent, which makes adjustWrapperHeight keep the
        // layout's own height.
        wrapperHeight = getIntent().getIntExtra(EXTRA_LOGIN_WITH_SMS_VIEW_WRAPPER_HEIGHT, 0);
        internationalCode = getIntent().getStringExtra(EXTRA_LOGIN_BY_SMS_INTERNATIONAL_CODE);
        phone = getIntent().getStringExtra(EXTRA_LOGIN_BY_SMS_CODE_PHONE);
    }

    @Override
    public void initView() {
        initTopBar();
        mBigTitleView.setMainTitle(getString(com.tencent.wework.login.R.string.login_by_sms_title));
        String phoneStr = phone;
        // Only 11-digit numbers are grouped 3-4-4, so 13812345678 is shown as 138 1234 5678; any
        // other length is shown unchanged.
        if (phone.length() == 11) {
            phoneStr = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        // Produces text such as "<sent text> +86 138 1234 5678"; the plus sign is added here, so
        // internationalCode is expected to have none.
        mBigTitleView.setSubTitle(String.format("%s +%s %s",
                getString(com.tencent.wework.login.R.string.login_by_sms_code_been_sent), internationalCode, phoneStr));

        mVerifyInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or empty field disables the button, so a code can only be submitted while
                // at least one character is present.
                if (null != editable && editable.length() > 0) {
                    nextStepBtn.setEnabled(true);
                } else {
                    nextStepBtn.setEnabled(false);
                }
                // Keeps the button's alpha in step with the enabled state that was just set.
                setButtonAlpha(nextStepBtn, nextStepBtn.isEnabled());
            }
        });
        // Resend action: it does nothing when the network check fails, and its callback only
        // handles failures, so a zero code is silently accepted.
        mVerifyInputView.setActionListener(() -> {
            if (!checkNetWorkConnected(true)) {
                return;
            }
            LocalLoginEngine.smsLoginGetAuthCode(mIsAddAccount, internationalCode, phone, (code, subCode, error, pb) -> {
                if (code != 0) {
                    handleLoginErrorCode(code, subCode, error, pb, null, "", "");
                }
            });
        });
        // Sets the starting state from any text already in the field, because the watcher only
        // fires on later edits.
        nextStepBtn.setEnabled(mVerifyInputView.getInputView().getText().length() > 0);
        setButtonAlpha(nextStepBtn, nextStepBtn.isEnabled());
        adjustWrapperHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings up the soft keyboard on the code field each time the screen resumes.
        WwUtil.showSoftInput(mVerifyInputView.getInputView());
    }

    @Override
    public void updateAuthBtnStatus(boolean stop) {
        // stop true disables both the button and the input layout, and false enables both again.
        nextStepBtn.setEnabled(!stop);
        setButtonAlpha(nextStepBtn, !stop);
        ViewUtil.setViewEnable(mVerifyInputView, !stop);
    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.login.R.drawable.top_bar_back_blue, null);
        // Resource 0 clears the back button's background.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.login.R.color.white));
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(final View v, final int id) {
                // Every top bar button finishes the screen, because the id is not checked.
                finish();
            }
        });
    }

    private void adjustWrapperHeight() {
        // A height of zero or less leaves the wrapper at its layout height.
        if (wrapperHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mPhoneViewWrapper.getLayoutParams();
        // Changes the existing params and sets them again so the new height is applied.
        layoutParams.height = wrapperHeight;
        mPhoneViewWrapper.setLayoutParams(layoutParams);
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white);
    }

    @OnClick(R.id.next_step_btn)
    void clickNextAction() {
        if (!checkNetWorkConnected(true)) {
            return;
        }

        // The code is sent exactly as typed, with no trimming; only the button's enabled state
        // stops empty input.
        String authCode = mVerifyInputView.getInputView().getText().toString();

        handleSmsLoginStep2(internationalCode, phone, authCode);
    }

    @Override
    protected void onSmsLoginStep2Succeed() {
        WwUtil.hideSoftInput(this);
    }

    public static Intent createIntent(Context context, int wrapperHeight, String internationalCode, String phone) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOGIN_WITH_SMS_VIEW_WRAPPER_HEIGHT, wrapperHeight);
        intent.putExtra(EXTRA_LOGIN_BY_SMS_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(EXTRA_LOGIN_BY_SMS_CODE_PHONE, phone);

        intent.setClass(context, LoginSmsStep2Activity.class);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen and consumes the event; all other keys go to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void clearInput() {
        // Besides the base reset, empties the code field and resets the input's get-code control.
        super.clearInput();
        mVerifyInputView.getInputView().setText("");
        mVerifyInputView.resetGetVerifyCode();
    }
}
