/*
 * Collects an account name and password for adding another enterprise account and hands them to
 * the inherited login handler. ButterKnife fills the view fields in bindView. initView then wires
 * the back button, the title and two text watchers that keep the login button enabled only while
 * both fields hold text. A click passes both strings to handleAccountLogin and closes all float
 * windows. The inherited auth flow reports progress through updateAuthBtnStatus, which shows or
 * hides a waiting dialog.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.views.BigTitleView;

public class SettingAddEntityInputAccountActivity extends SuperWxAuthActivity {
    String TAG = "SettingAddEntityInputAccountActivity";
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(R.id.login_btn)
    ConfigurableTextView mActionButton;
    @BindView(R.id.big_title_view)
    BigTitleView mBigTitleView;
    @BindView(R.id.local_login_input_name_view)
    ClearableTextInputEditText nameInput;
    @BindView(R.id.local_login_input_password_view)
    ClearableTextInputEditText passwordInput;

    public static Intent getIntent(Context cxt) {
        Intent intent = new Intent(cxt, SettingAddEntityInputAccountActivity.class);
        return intent;
    }


    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is attached here and null is returned, so the views exist before bindView
        // looks them up.
        setContentView(R.layout.setting_add_entity_input_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // Must run after setContentView, because the generated binding searches the window's decor
        // view and throws if a required view is absent.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context cxt, AttributeSet attrs) {
        super.initData(cxt, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        initTopbar();
        mBigTitleView.setMainTitle(getString(R.string.switch_entity_input_title));
        mActionButton.setOnClickListener((v) -> {
            handleAccountLogin(getEditTextString(nameInput), getEditTextString(passwordInput));
            // Float windows are dismissed right after the login request is started, not after it
            // finishes.
            FloatWindowUtils.getInstance().dismissAllFloatWindow();
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateActionBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateActionBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The watchers fire only on later edits, so this call sets the starting state: disabled
        // for an empty form.
        updateActionBtnStatus();
    }

    /**
     * Returns "" for a null view, so handleAccountLogin never gets null. Text is passed as typed,
     * without trimming.
     */
    private String getEditTextString(EditText editText) {
        if (null == editText) {
            return "";
        }
        return editText.getText().toString();
    }

    private void updateActionBtnStatus() {
        // The button is enabled only when both fields are non-empty. For example, name "a" with an
        // empty password leaves it disabled, and a name of one space counts as non-empty. The
        // alpha follows the enabled state read back from the view.
        ViewUtil.setViewEnable(mActionButton, !TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()));
        setButtonAlpha(mActionButton, mActionButton.isEnabled());
    }

    private void initTopbar() {
        mTopBarView.setVisibility(View.VISIBLE);
        mTopBarView.setDefaultStyle("");
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        // Only LEFT_BUTTON1 closes the screen; any other button id does nothing.
        mTopBarView.setOnButtonClickedListener((view, i) -> {
            switch (i) {
                case TopBarView.ButtonID.LEFT_BUTTON1:
                    finish();
                    break;
            }
        });
    }

    @Override
    public void updateAuthBtnStatus(boolean enable) {
        if (enable) {
            showProgress(this.getString(R.string.common_waiting));
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public Boolean isStatusBarLightColor() {
        return false;
    }
}
