/*
 * Binds LoginServerSettingFragment's views in the ButterKnife binding style. The constructor finds
 * each required view in the source layout, assigns the fragment's fields, and attaches debouncing
 * click listeners. These listeners call clickNextAction, onToggleToOrgDomain and onScanInputClick
 * on the fragment. The three clickable views are also kept in this binder so unbind can detach
 * their listeners later. unbind nulls the fragment's fields and listeners and may run only once.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.login.views.MultiInputView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginServerSettingFragment_ViewBinding implements Unbinder {
  private LoginServerSettingFragment target;

  /**
   * Held only so unbind can remove the click listener it sets.
   */
  private View actionBtnView;

  private View toggleOrgDomainView;

  private View scanInputView;

  @UiThread
  public LoginServerSettingFragment_ViewBinding(LoginServerSettingFragment target, View source) {
    this.target = target;

    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    target.mIntranetInputView = Utils.findRequiredViewAsType(source, R.id.login_server_setting_intranet_input, "field 'mIntranetInputView'", MultiInputView.class);
    target.mExtranetInputView = Utils.findRequiredViewAsType(source, R.id.login_server_setting_extranet_input, "field 'mExtranetInputView'", MultiInputView.class);
    // This view is both a field and a click target, so it is found untyped first and then cast to
    // Button for the field.
    View view = Utils.findRequiredView(source, R.id.common_action_btn, "field 'mActionBtn' and method 'clickNextAction'");
    target.mActionBtn = Utils.castView(view, R.id.common_action_btn, "field 'mActionBtn'", Button.class);
    actionBtnView = view;
    // The debouncing listener drops rapid repeat taps, which keeps clickNextAction from starting
    // several requests before it disables the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_org_domain, "field 'mToggleToOrgDomain' and method 'onToggleToOrgDomain'");
    target.mToggleToOrgDomain = Utils.castView(view, R.id.choose_org_domain, "field 'mToggleToOrgDomain'", QMUIAlphaTextView.class);
    toggleOrgDomainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleToOrgDomain();
      }
    });
    // scan_input has only a method binding, so no fragment field is assigned for it.
    view = Utils.findRequiredView(source, R.id.scan_input, "method 'onScanInputClick'");
    scanInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanInputClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginServerSettingFragment target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigTitleView = null;
    target.mIntranetInputView = null;
    target.mExtranetInputView = null;
    target.mActionBtn = null;
    target.mToggleToOrgDomain = null;

    // Listeners are detached before the view references are dropped, so the views no longer call
    // back into the fragment.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    toggleOrgDomainView.setOnClickListener(null);
    toggleOrgDomainView = null;
    scanInputView.setOnClickListener(null);
    scanInputView = null;
  }
}
