/*
 * Binds LoginOrgDomainFragment's view fields and its three click handlers. The fragment passes the
 * root view it inflated. Each clickable view is also kept here so unbind can remove its listener.
 * The scan view has no field on the fragment and is looked up only for its click. unbind clears
 * the fragment's fields and may run only once.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginOrgDomainFragment_ViewBinding implements Unbinder {
    private LoginOrgDomainFragment target;

    private View mActionBtnView;
    private View mToggleToServerSettingView;
    private View mScanInputView;

    @UiThread
    public LoginOrgDomainFragment_ViewBinding(LoginOrgDomainFragment target, View view) {
        this.target = target;

        // Each lookup throws if the view is missing or not of the stated type; the quoted text
        // only names the field in that error.
        target.mBigTitleView = Utils.findRequiredViewAsType(view, R.id.setting_common_phone_titleview, "field 'mBigTitleView'", BigTitleView.class);
        target.mTextInputLayout = Utils.findRequiredViewAsType(view, R.id.input_wrapper, "field 'mTextInputLayout'", TextInputLayout.class);
        target.mInputEditText = Utils.findRequiredViewAsType(view, com.tencent.wework.login.R.id.input_verifycode, "field 'mInputEditText'", ClearableTextInputEditText.class);

        View actionBtnView;
        // Found once and used for both mActionBtn and the clickNextAction listener; the debouncing
        // listener suppresses immediate repeat taps.
        actionBtnView = Utils.findRequiredView(view, R.id.setting_common_next_action, "field 'mActionBtn' and method 'clickNextAction'");
        target.mActionBtn = Utils.castView(actionBtnView, R.id.setting_common_next_action, "field 'mActionBtn'", ConfigurableTextView.class);
        mActionBtnView = actionBtnView;
        actionBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNextAction();
            }
        });

        View toggleSettingView;
        toggleSettingView = Utils.findRequiredView(view, R.id.choose_server_setting, "field 'mToggleToServerSetting' and method 'onToggleToServerSetting'");
        target.mToggleToServerSetting = Utils.castView(toggleSettingView, R.id.choose_server_setting, "field 'mToggleToServerSetting'", QMUIAlphaTextView.class);
        mToggleToServerSettingView = toggleSettingView;
        toggleSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToggleToServerSetting();
            }
        });

        // The description names only the method because no fragment field receives this view.
        mScanInputView = Utils.findRequiredView(view, R.id.scan_input, "method 'onScanInputClick'");
        mScanInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onScanInputClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginOrgDomainFragment target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mBigTitleView = null;
        target.mTextInputLayout = null;
        target.mInputEditText = null;
        target.mActionBtn = null;
        target.mToggleToServerSetting = null;

        // Each stored view drops its listener, so none keeps a reference to the fragment through
        // the anonymous listeners.
        mActionBtnView.setOnClickListener(null);
        mActionBtnView = null;

        mToggleToServerSettingView.setOnClickListener(null);
        mToggleToServerSettingView = null;

        mScanInputView.setOnClickListener(null);
        mScanInputView = null;
    }

}
