/*
 * Wires the safety-verification screen's fields to the views in its layout and hooks both
 * apply-new-device views to its applyNewDevice method. The constructor looks each view up by id
 * under a root view, by default the window's decor view. Required lookups fail at once when an id
 * is missing or has the wrong type. unbind later clears every field and listener and can run only
 * once.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginSafeVerifyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private LoginSafeVerifyInfoActivity target;

  /**
   * Kept so unbind can remove the click listeners it added.
   */
  private View applyDeviceView;
  private View applyDeviceBottomView;

  @UiThread
  public LoginSafeVerifyInfoActivity_ViewBinding(LoginSafeVerifyInfoActivity target) {
    // Binds against the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSafeVerifyInfoActivity_ViewBinding(final LoginSafeVerifyInfoActivity target,
      View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.safe_veirfy_icon, "field 'mIconIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescTv'", TextView.class);
    target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the error message names
    // both.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.apply_new_device, "field 'mApplyDeviceTextView' and method 'applyNewDevice'");
    target.mApplyDeviceTextView = Utils.castView(view, com.veltevio.wxwork.R.id.apply_new_device, "field 'mApplyDeviceTextView'", ConfigurableTextView.class);
    applyDeviceView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens the apply screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyNewDevice();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.apply_new_device_bottom_text, "field 'mApplyNewDeviceBottomText' and method 'applyNewDevice'");
    target.mApplyNewDeviceBottomText = Utils.castView(view, com.veltevio.wxwork.R.id.apply_new_device_bottom_text, "field 'mApplyNewDeviceBottomText'", QMUIAlphaTextView.class);
    applyDeviceBottomView = view;
    // Same handler as the upper link, so either view starts the same apply flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyNewDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSafeVerifyInfoActivity target = this.target;
    // A second unbind throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mIconIv = null;
    target.mTitleTv = null;
    target.mDescTv = null;
    target.mActionBtn = null;
    target.mApplyDeviceTextView = null;
    target.mApplyNewDeviceBottomText = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    applyDeviceView.setOnClickListener(null);
    applyDeviceView = null;
    applyDeviceBottomView.setOnClickListener(null);
    applyDeviceBottomView = null;
  }
}
