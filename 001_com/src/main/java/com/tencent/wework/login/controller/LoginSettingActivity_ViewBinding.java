/*
 * Binds LoginSettingActivity's top bar in the ButterKnife style. The one-argument constructor uses
 * the window's decor view as the search root. unbind clears the field and throws if called twice.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

import butterknife.internal.Utils;

public class LoginSettingActivity_ViewBinding implements Unbinder {
  private LoginSettingActivity target;

  @UiThread
  public LoginSettingActivity_ViewBinding(LoginSettingActivity target) {
    // The decor view holds the whole content set by setContentView, so the top bar is found there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSettingActivity_ViewBinding(LoginSettingActivity target, View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
  }
}
