/*
 * Connects LoginForgetPwdChoosePhoneFragment to its inflated layout. The constructor looks up each
 * view by id, assigns the fragment's fields and attaches debounced click listeners that call
 * clickActionBtn and clickAnotherType. unbind undoes this by nulling the fields and removing the
 * listeners, and it may run only once after construction.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginForgetPwdChoosePhoneFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind sees null and throws.
   */
  private LoginForgetPwdChoosePhoneFragment target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View actionBtnView;

  private View chooseMailView;

  @UiThread
  public LoginForgetPwdChoosePhoneFragment_ViewBinding(
      final LoginForgetPwdChoosePhoneFragment target, View source) {
    this.target = target;

    View view;
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'mBigTitleView'", BigTitleView.class);
    target.mInternationalPhoneView = Utils.findRequiredViewAsType(source, R.id.international_phone_number_view, "field 'mInternationalPhoneView'", InternationalPhoneNumberLineView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'mErrorView'", TextView.class);
    // Required lookups throw if the id is missing from source, so a layout without one of these
    // views fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'mActionBtn' and method 'clickActionBtn'");
    target.mActionBtn = Utils.castView(view, R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
    actionBtnView = view;
    // Debouncing drops quick repeat clicks, so one tap starts one next action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionBtn();
      }
    });
    // This view is only wired for clicks; no field of the fragment holds it.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.choose_mail, "method 'clickAnotherType'");
    chooseMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAnotherType();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LoginForgetPwdChoosePhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigTitleView = null;
    target.mInternationalPhoneView = null;
    target.mErrorView = null;
    target.mActionBtn = null;

    // The listeners are removed so the views no longer hold a reference back to the fragment.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;

    chooseMailView.setOnClickListener(null);
    chooseMailView = null;
  }
}
