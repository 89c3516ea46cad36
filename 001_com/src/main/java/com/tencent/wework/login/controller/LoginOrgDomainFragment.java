/*
 * A login-settings step where the user types an organisation name.
 * LocalLoginEngine.fetchDomainByAgencyName resolves it, and doNextAction runs on success. A
 * TextWatcher keeps the next button enabled only while the field has text, and the field may be
 * prefilled from ConfigFactory.getAgencyName. The next button, the keyboard action keys and
 * onResume all lead to clickNextAction. onResume does so only when a pending domain config exists,
 * which it copies into the field and clears first. The scan and server-setting buttons hand off to
 * mCallback and to toggleChooseType.
 */
package com.tencent.wework.login.controller;

import android.text.Editable;
import android.text.InputType;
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
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

public class LoginOrgDomainFragment extends LoginSettingFragment {

    @BindView(com.veltevio.wxwork.R.id.setting_common_phone_titleview)
    BigTitleView mBigTitleView;
    @BindView(com.veltevio.wxwork.R.id.input_wrapper)
    TextInputLayout mTextInputLayout;
    @BindView(R.id.input_verifycode)
    ClearableTextInputEditText mInputEditText;
    @BindView(com.veltevio.wxwork.R.id.setting_common_next_action)
    ConfigurableTextView mActionBtn;
    @BindView(com.veltevio.wxwork.R.id.choose_server_setting)
    QMUIAlphaTextView mToggleToServerSetting;

    @Override
    protected View onCreateView() {
        // Bound right after inflating, so the @BindView fields are set before the rest of this
        // method uses them.
        View parentView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.login_org_domain_layout, null);
        ButterKnife.bind(this, parentView);

        mBigTitleView.setMainTitle(getString(R.string.login_org_domain_title_from_no_rsa));
        mBigTitleView.setSubTitle(WwUtil.getString(R.string.login_org_domain_sub_title));

        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or empty editable disables the button; any character enables it.
                boolean hasContent = editable != null && editable.length() > 0;
                setActionEnable(hasContent);
            }
        });

        String agencyName = ConfigFactory.getAgencyName();
        if (!StringUtil.isNullOrEmpty(agencyName)) {
            // The watcher is added above, so this prefill fires it and enables the button; the
            // cursor then moves to the end.
            mInputEditText.setText(agencyName);
            mInputEditText.setSelection(agencyName.length());
        }

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done, Go, Next, Send, or Enter on key down all submit, but only if the raw text
                // is non-empty; a field of spaces still passes and is trimmed later. Returning
                // false leaves the event unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    String agencyName = mInputEditText.getText().toString();
                    if (!StringUtil.isNullOrEmpty(agencyName)) {
                        clickNextAction();
                    }
                }
                return false;

            }
        });

        return parentView;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setActionEnable(boolean enable) {
        mActionBtn.setEnabled(enable);
        // Enabled state and alpha change together, so the button looks dimmed whenever it is
        // disabled.
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, enable);
    }

    @Override
    public void onReceiveErrorInfo(CharSequence errorInfo) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending config is cleared before submitting, so a later resume does not submit it
        // again; setting the text also fires the watcher and enables the button.
        if (getDomainConfig() != null) {
            setLoginConfig(getDomainConfig().orgDomain);

            setDomainConfig(null);

            clickNextAction();
        }
    }

    public void setLoginConfig(String orgDomain) {
        mInputEditText.setText(orgDomain);
    }

    @OnClick(com.veltevio.wxwork.R.id.setting_common_next_action)
    void clickNextAction() {

        if (!checkNetWorkConnected(true)) {
            return;
        }

        // Disabling the button while the request is pending keeps it from being sent twice; the
        // callback re-enables it and removes progress whatever the result.
        setActionEnable(false);
        showProgress(WwUtil.getString(R.string.common_waiting));

        // Lowercased and trimmed, e.g. "  MyOrg " becomes "myorg".
        final String enterprise = mInputEditText.getText().toString().toLowerCase().trim();
        LocalLoginEngine.fetchDomainByAgencyName(false, enterprise, new LocalLoginEngine.AgencyCallback() {
            @Override
            public void onCallback(int errorCode, String domain) {
                setActionEnable(true);
                dismissProgress();

                // On failure the second argument carries text to show, not a domain. For -1001 it
                // goes in a dialog, with a generic tip if it is null or empty. Any other code
                // shows it as a long toast.
                if (errorCode == 0) {
                    doNextAction();
                } else if (-1001 == errorCode) {
                    String message = StringUtil.isNullOrEmpty(domain) ?
                            getString(R.string.login_org_domain_common_error_tips) : domain;
                    DialogUtil.showCommonDialog(getActivity(),
                            getString(R.string.reminder),
                            message,
                            getString(R.string.common_ok),
                            null);
                } else {
                    ToastUtil.showLongToastAtMainThread(domain);
                }
            }
        });
    }

    @OnClick(com.veltevio.wxwork.R.id.scan_input)
    void onScanInputClick() {
        // Nothing happens when no callback is attached.
        if (mCallback != null) {
            mCallback.scanInput(1);
        }
    }

    @OnClick(com.veltevio.wxwork.R.id.choose_server_setting)
    void onToggleToServerSetting() {
        toggleChooseType(2);
    }
}
