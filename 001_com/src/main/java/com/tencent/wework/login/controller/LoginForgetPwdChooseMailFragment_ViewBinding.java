/*
 * Binds LoginForgetPwdChooseMailFragment's fields to views under the inflated root that
 * onCreateView passes to ButterKnife.bind. It routes the action button to clickActionBtn and the
 * choose-phone view to clickAnotherType. Both clickable views are kept in fields so that unbind
 * can remove their debounced listeners; unbind also nulls the four bound fields and throws if
 * called twice. R in this file refers to the app module's resources, while the action button's id
 * comes from the login module's R.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginForgetPwdChooseMailFragment_ViewBinding implements Unbinder {
    private LoginForgetPwdChooseMailFragment target;

    /**
     * These two fields hold the clickable views whose listeners unbind must remove.
     */
    private View view7f0a0052;
    private View view7f0a0435;

    @UiThread
    public LoginForgetPwdChooseMailFragment_ViewBinding(final LoginForgetPwdChooseMailFragment target, View source) {
        this.target = target;

        View view;
        target.mBigTitleView = Utils.findRequiredViewAsType(source, 2131362448, "field 'mBigTitleView'", BigTitleView.class);
        target.mInputWrapper = Utils.findRequiredViewAsType(source, R.id.input_wrapper, "field 'mInputWrapper'", TextInputLayout.class);
        target.mEmailInputEditText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmailInputEditText'", ClearableTextInputEditText.class);
        // The same id is used for both the lookup and the cast, and both take it from the login
        // module's R, unlike the other ids here.
        view = Utils.findRequiredView(source, com.tencent.wework.login.R.id.action_btn, "field 'mActionBtn' and method 'clickActionBtn'");
        target.mActionBtn = Utils.castView(view, com.tencent.wework.login.R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
        view7f0a0052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionBtn();
            }
        });
        // The choose-phone view has no field of its own; it is kept only so unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.choose_phone, "method 'clickAnotherType'");
        view7f0a0435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAnotherType();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginForgetPwdChooseMailFragment target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBigTitleView = null;
        target.mInputWrapper = null;
        target.mEmailInputEditText = null;
        target.mActionBtn = null;

        view7f0a0052.setOnClickListener(null);
        view7f0a0052 = null;
        view7f0a0435.setOnClickListener(null);
        view7f0a0435 = null;
    }
}
