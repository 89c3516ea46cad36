/*
 * Binds the five view fields of SettingAddEntityInputAccountActivity by looking up their ids under
 * a source view, and clears them again on unbind.
 */
package com.tencent.wework.setting.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.Utils;

public class SettingAddEntityInputAccountActivity_ViewBinding implements Unbinder {
  private SettingAddEntityInputAccountActivity target;

  @UiThread
  public SettingAddEntityInputAccountActivity_ViewBinding(
      SettingAddEntityInputAccountActivity target) {
    // Uses the decor view as the root, so it only works after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAddEntityInputAccountActivity_ViewBinding(
      SettingAddEntityInputAccountActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type. The quoted field name is used
    // in that error message.
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'mActionButton'", ConfigurableTextView.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.local_login_input_name_view, "field 'nameInput'", ClearableTextInputEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.local_login_input_password_view, "field 'passwordInput'", ClearableTextInputEditText.class);
    target.mTopBarView = Utils.findRequiredViewAsType(source, com.tencent.qmui.R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAddEntityInputAccountActivity target = this.target;
    // Unbinding works once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigTitleView = null;
    target.mActionButton = null;
    target.nameInput = null;
    target.passwordInput = null;
    target.mTopBarView = null;
  }
}
