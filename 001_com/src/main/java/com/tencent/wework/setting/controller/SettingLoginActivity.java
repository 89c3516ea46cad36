/*
 * Lets the user enter an organization domain, look it up through LocalLoginEngine, and close with
 * a success toast when the lookup returns code 0. The prefilled agency name, the text watcher and
 * the editor action all feed one gate: the top-bar confirm button, whose state updateConfirmButton
 * mirrors in mConfirmButtonEnabled. onConfirm disables that button while the lookup runs, and its
 * callback re-enables it, so the button and the editor action share one in-flight guard. The
 * keyboard is hidden on touch, on pause and before each lookup.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Locale;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.setting.views.CommonEditTextItemView;

public class SettingLoginActivity extends CommonActivity {
    private CommonEditTextItemView mOrgDomainItemView;
    /**
     * Mirrors the top-bar confirm button's enabled state. Only updateConfirmButton writes it, and
     * the editor action reads it as its in-flight guard.
     */
    private boolean mConfirmButtonEnabled;

    public static Intent obtainIntent(Context context) {
        Context temp = context;
        if (temp == null) {
            temp = WwUtil.APPLICATION_CONTEXT;
        }
        return new Intent(temp, SettingLoginActivity.class);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.setting_login_layout;
    }

    @Override
    public void bindView() {
        super.bindView();

        mOrgDomainItemView = (CommonEditTextItemView) findViewById(R.id.org_domain);
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        mOrgDomainItemView.showTopDivider(true);
        mOrgDomainItemView.setContentEditText(ConfigFactory.getAgencyName());
        // The watcher below is attached after the prefill, so setting the agency name fires no
        // afterTextChanged. This call evaluates the button for the prefilled text and enables it
        // when the name is non-empty.
        updateConfirmButton(isConfirmButtonEnabled());
        mOrgDomainItemView.setContentEditTextHint(getString(R.string.login_org_domain_input_hint));
        // 企业域名输入，使用 URI 类型的键盘
        mOrgDomainItemView.getContentEditTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        mOrgDomainItemView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void afterTextChanged(Editable p1) {
                updateConfirmButton(isConfirmButtonEnabled());
            }
        });

        mOrgDomainItemView.getContentEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, the Enter clause is one group: a hardware
                // Enter counts only with a non-null event on ACTION_DOWN, while the four IME
                // actions count whatever the event is.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // This follows the top-bar button state and its empty check, so an empty
                    // domain or a repeat while a lookup is in flight is never submitted.
                    if (mConfirmButtonEnabled && isConfirmButtonEnabled()) {
                        onConfirm();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
    }

    protected boolean isConfirmButtonEnabled() {
        return !TextUtils.isEmpty(getOrgDomain());
    }

    protected void initTopBar() {
        getTopBar().setDefaultStyle(R.string.login_setting);
        // 右侧确定按钮
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, WwUtil.getString(R.string.common_ok));
        // The button starts disabled. initView re-evaluates it once the prefilled name is
        // set.
        updateConfirmButton(false);
    }

    protected final void updateConfirmButton(boolean enabled) {
        mConfirmButtonEnabled = enabled;
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, enabled);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        super.onTopBarViewButtonClicked(view, buttonId);

        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onConfirm();
                break;
            default:
                break;
        }
    }

    protected String getOrgDomain() {
        // Lowercases with Locale.ROOT so the result does not depend on the device language. For
        // example, "Acme.COM" becomes "acme.com" even under a Turkish locale, where default casing
        // would turn "I" into a dotless i.
        return mOrgDomainItemView.getContentEditText().toLowerCase(Locale.ROOT);
    }

    protected void onConfirm() {
        // Without a network, only a dialog is shown. The button state is left as it was and no
        // lookup starts.
        if (!NetworkUtil.isNetworkConnected()) {
            int posBtnTxt = R.string.common_ok;
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(posBtnTxt), null);
        } else {
            WwUtil.hideSoftInput(this);
            // Disabling the button before the request blocks a second submit, from the top bar or
            // the editor action, until the callback runs.
            updateConfirmButton(false);
            LocalLoginEngine.fetchDomainByAgencyName(false, getOrgDomain(), new LocalLoginEngine.AgencyCallback() {
                @Override
                public void onCallback(int errorCode, String errorText) {
                    // Re-enabled on every result, success or failure, so the user can retry.
                    updateConfirmButton(true);

                    if (errorCode == 0) {
                        onResultOk();
                    } else if (-1001 == errorCode) {
                        String content = !StringUtil.isNullOrEmpty(errorText) ? errorText : getString(R.string.login_org_domain_common_error_tips);
                        DialogUtil.showCommonDialog(SettingLoginActivity.this, getString(R.string.reminder), content, getString(R.string.common_ok), null);
                    } else {
                        ToastUtil.showLongToastAtMainThread(errorText);
                    }
                }
            });
        }
    }

    protected void onResultOk() {
        ToastUtil.showLongToastAtMainThread(R.string.common_set_success);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android delivers touches here only when no child view consumed them, so tapping empty
        // space dismisses the keyboard before the normal handling runs.
        WwUtil.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(this);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
