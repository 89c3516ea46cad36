/*
 * Shows the email branch of the forgot-password chooser. The user enters an email address, and
 * clickActionBtn passes the typed text to the base class's doNextAction with an empty first
 * argument. The constructor arguments decide the subtitle: the stored email is inserted into it,
 * or a fixed text replaces it when looking up an account. The other-type link calls
 * toggleChooseType(1), and getType reports 2, the same value the verification screen uses for its
 * email wording. The action button is enabled only while the field has text, either by the watcher
 * or by the base class through setActionEnable.
 */
package com.tencent.wework.login.controller;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

@SuppressLint("ValidFragment")
public class LoginForgetPwdChooseMailFragment extends LoginForgetChooseFragment {
    @BindView(R.id.action_btn)
    ConfigurableTextView mActionBtn;

    @BindView(com.veltevio.wxwork.R.id.input_email)
    ClearableTextInputEditText mEmailInputEditText;

    @BindView(com.veltevio.wxwork.R.id.input_wrapper)
    TextInputLayout mInputWrapper;

    @BindView(2131362448)
    BigTitleView mBigTitleView;

    private String mEmail;
    private boolean mIsFindAccount;

    /**
     * mEmail fills the subtitle. mIsFindAccount swaps the subtitle for fixed text.
     */
    public LoginForgetPwdChooseMailFragment(String email, boolean isFindAccount) {
        mEmail = email;
        mIsFindAccount = isFindAccount;
    }

    /**
     * Switches the chooser to type 1.
     */
    @OnClick(2131362869)
    void clickAnotherType() {
        toggleChooseType(1);
    }

    /**
     * Sends the current field text as-is; the keyboard path has already checked that it is
     * non-empty.
     */
    @OnClick(2131361874)
    void clickActionBtn() {
        String email = mEmailInputEditText.getText().toString();
        doNextAction("", email);
    }

    /**
     * Called through the base class. It keeps the enabled state and the alpha in step.
     */
    @Override
    public void setActionEnable(boolean enable) {
        mActionBtn.setEnabled(enable);
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, enable);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(com.veltevio.wxwork.R.layout.login_forget_pwd_choose_email_layout, null);
        ButterKnife.bind(this, view);

        mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_forget_password_mail_title));
        // A null email becomes "", so String.format does not insert the text "null" into the
        // subtitle.
        String email = StringUtil.isNullOrEmpty(mEmail) ? "" : mEmail;
        String subTitle = String.format(getString(R.string.login_forget_password_mail_sub_title), email);
        // In find-account mode the formatted subtitle is discarded in favour of the fixed text.
        if (mIsFindAccount) {
            subTitle = getString(R.string.login_forget_password_mail_sub_title_new);
        }
        mBigTitleView.setSubTitle(subTitle);
        mBigTitleView.setSubTitleMutiLine();

        mEmailInputEditText.addTextChangedListener(new TextWatcher() {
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
                    SuperWxAuthActivity.setButtonAlpha(mActionBtn, true);
                } else {
                    mActionBtn.setEnabled(false);
                    SuperWxAuthActivity.setButtonAlpha(mActionBtn, false);
                }
                mInputWrapper.setError("");
            }
        });
        mEmailInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnterKeyUp = event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || isEnterKeyUp) {
                    // Only emptiness is checked here, not the button's enabled state.
                    if (!StringUtil.isNullOrEmpty(mEmailInputEditText.getText().toString())) {
                        clickActionBtn();
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the soft keyboard for the email field each time the fragment resumes.
        WwUtil.showSoftInput(mEmailInputEditText, false);
    }

    @Override
    public int getType() {
        return 2;
    }
}
