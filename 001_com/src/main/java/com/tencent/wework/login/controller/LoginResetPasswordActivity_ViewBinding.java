/*
 * Binds the reset-password screen's title, three password fields and submit button into the
 * activity, and sends submit and forgot-password clicks to its handlers. Lookups throw at bind
 * time if a required view is missing. The two clickable views are kept here so unbind can remove
 * their listeners.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.setting.views.CommonEditTextItemView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginResetPasswordActivity_ViewBinding implements Unbinder {
  private LoginResetPasswordActivity target;

  /**
   * Kept only so unbind can detach the listeners. The forgot-password view has no field on the
   * activity.
   */
  private View iconButtonView;

  private View forgetPasswordView;

  @UiThread
  public LoginResetPasswordActivity_ViewBinding(LoginResetPasswordActivity target) {
    // Searches from the window's decor view, so all ids must be inside the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginResetPasswordActivity_ViewBinding(final LoginResetPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    view = Utils.findRequiredView(source, R.id.login_reset_password_button, "field 'mIconButton' and method 'onClickSubmit'");
    target.mIconButton = Utils.castView(view, R.id.login_reset_password_button, "field 'mIconButton'", WWIconButton.class);
    iconButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
    target.mOldPasswordItemView = Utils.findRequiredViewAsType(source, R.id.login_reset_password_old, "field 'mOldPasswordItemView'", CommonEditTextItemView.class);
    target.mNewPasswordItemView = Utils.findRequiredViewAsType(source, R.id.login_reset_password_new, "field 'mNewPasswordItemView'", CommonEditTextItemView.class);
    target.mPasswordConfirmItemView = Utils.findRequiredViewAsType(source, R.id.login_reset_password_confirm, "field 'mPasswordConfirmItemView'", CommonEditTextItemView.class);
    // This view is bound only to a click handler, so only its listener is set up and nothing is
    // cast.
    view = Utils.findRequiredView(source, R.id.password_modification_forget, "method 'onClickForgetPassword'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgetPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginResetPasswordActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigTitleView = null;
    target.mIconButton = null;
    target.mOldPasswordItemView = null;
    target.mNewPasswordItemView = null;
    target.mPasswordConfirmItemView = null;

    // Removes the debouncing listeners, which hold a reference to the activity, so the views stop
    // pointing back to it.
    iconButtonView.setOnClickListener(null);
    iconButtonView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
