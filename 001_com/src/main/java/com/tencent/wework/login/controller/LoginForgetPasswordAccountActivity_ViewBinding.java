/*
 * Binds the five views of LoginForgetPasswordAccountActivity to its fields and nulls them on
 * unbind: top bar, big title, input wrapper, account input and action button. The ids come from
 * two R classes: the input wrapper and account input from the app's R, the rest from the login
 * module's R. Each lookup fails if its id is missing from the layout or its view has another type.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.Utils;

public class LoginForgetPasswordAccountActivity_ViewBinding implements Unbinder {
  private LoginForgetPasswordAccountActivity target;

  @UiThread
  public LoginForgetPasswordAccountActivity_ViewBinding(LoginForgetPasswordAccountActivity target) {
    // Searches the window decor view, so initLayout must have set the content view before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginForgetPasswordAccountActivity_ViewBinding(LoginForgetPasswordAccountActivity target,
      View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    target.mAccountInputWrapper = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.input_wrapper, "field 'mAccountInputWrapper'", TextInputLayout.class);
    target.mAccountInputEditText = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.input_account, "field 'mAccountInputEditText'", ClearableTextInputEditText.class);
    target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginForgetPasswordAccountActivity target = this.target;
    // unbind works only once: target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mBigTitleView = null;
    target.mAccountInputWrapper = null;
    target.mAccountInputEditText = null;
    target.mActionBtn = null;
  }
}
