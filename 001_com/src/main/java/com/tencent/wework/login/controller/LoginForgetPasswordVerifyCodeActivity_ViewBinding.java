/*
 * Connects the four @BindView fields of LoginForgetPasswordVerifyCodeActivity to views found under
 * a root view, and routes clicks on the action button to clickNextAction. The one-argument
 * constructor uses the activity window's decor view as that root. The required-view lookups throw
 * if a view is missing. unbind clears the fields and the button's listener, and it may be called
 * only once.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginForgetPasswordVerifyCodeActivity_ViewBinding implements Unbinder {
    private LoginForgetPasswordVerifyCodeActivity target;

    /**
     * Keeps the clickable view so that unbind can detach its listener.
     */
    private View view7f0a0f5d;

    @UiThread
    public LoginForgetPasswordVerifyCodeActivity_ViewBinding(LoginForgetPasswordVerifyCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginForgetPasswordVerifyCodeActivity_ViewBinding(final LoginForgetPasswordVerifyCodeActivity target, View source) {
        this.target = target;

        View view;
        target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
        target.mBigTitleView = Utils.findRequiredViewAsType(source, 2131362448, "field 'mBigTitleView'", BigTitleView.class);
        target.mVerifyInputView = Utils.findRequiredViewAsType(source, 2131367797, "field 'mVerifyInputView'", VerifyInputLayout.class);
        // One view serves as both the mActionBtn field and the click target, so it is looked up
        // once, cast to ConfigurableTextView and kept for unbind.
        view = Utils.findRequiredView(source, 2131365725, "field 'mActionBtn' and method 'clickNextAction'");
        target.mActionBtn = Utils.castView(view, 2131365725, "field 'mActionBtn'", ConfigurableTextView.class);
        view7f0a0f5d = view;
        // The debouncing listener ignores rapid repeat clicks, which limits duplicate verify
        // requests from double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNextAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginForgetPasswordVerifyCodeActivity target = this.target;
        // A second unbind throws instead of silently dereferencing cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopbar = null;
        target.mBigTitleView = null;
        target.mVerifyInputView = null;
        target.mActionBtn = null;

        view7f0a0f5d.setOnClickListener(null);
        view7f0a0f5d = null;
    }
}
