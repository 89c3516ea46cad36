/*
 * Looks up the icon, title and description views of LoginDeviceApplyFinishActivity by id and
 * assigns them to its fields, then clears them on unbind. The one-argument constructor searches
 * the activity's window decor view, so the content view must already be set.
 * findRequiredViewAsType fails when an id is missing or its view has another type.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.login.R;

import butterknife.internal.Utils;

public class LoginDeviceApplyFinishActivity_ViewBinding implements Unbinder {
  private LoginDeviceApplyFinishActivity target;

  @UiThread
  public LoginDeviceApplyFinishActivity_ViewBinding(LoginDeviceApplyFinishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDeviceApplyFinishActivity_ViewBinding(LoginDeviceApplyFinishActivity target,
      View source) {
    this.target = target;

    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDeviceApplyFinishActivity target = this.target;
    // unbind works only once: target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconIv = null;
    target.mTitleTv = null;
    target.mDescTv = null;
  }
}
