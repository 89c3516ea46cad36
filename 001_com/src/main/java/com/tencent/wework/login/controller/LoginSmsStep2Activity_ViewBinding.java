/*
 * Connects LoginSmsStep2Activity's annotated fields to views found under a root view, and routes
 * taps on the next button to clickNextAction. The one-argument constructor uses the window's decor
 * view as that root. unbind reverses the work by nulling the fields and removing the click
 * listener, using the button reference kept in nextStepView.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.FrameLayout;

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

public class LoginSmsStep2Activity_ViewBinding implements Unbinder {
    private LoginSmsStep2Activity target;

    private View nextStepView;

    @UiThread
    public LoginSmsStep2Activity_ViewBinding(LoginSmsStep2Activity target) {
        // Uses the activity's decor view as the root, so every bound id must be somewhere in its
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginSmsStep2Activity_ViewBinding(final LoginSmsStep2Activity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has a different view type, so a
        // layout change fails here rather than later.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarView'", TopBarView.class);
        target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mBigTitleView'", BigTitleView.class);
        target.mVerifyInputView = Utils.findRequiredViewAsType(source, R.id.input_auth_code, "field 'mVerifyInputView'", VerifyInputLayout.class);
        // This id comes from the app module's R class, while the other ids come from the login
        // module's R.
        target.mPhoneViewWrapper = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_with_sms_wrapper, "field 'mPhoneViewWrapper'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn' and method 'clickNextAction'");
        target.nextStepBtn = Utils.castView(view, R.id.next_step_btn, "field 'nextStepBtn'", ConfigurableTextView.class);
        // Kept so unbind can detach the listener after the target's fields are nulled.
        nextStepView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so rapid taps do
        // not submit the code twice.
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
        LoginSmsStep2Activity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarView = null;
        target.mBigTitleView = null;
        target.mVerifyInputView = null;
        target.mPhoneViewWrapper = null;
        target.nextStepBtn = null;

        // Removes the listener so the button no longer holds a reference to this binding or its
        // activity.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
    }
}
