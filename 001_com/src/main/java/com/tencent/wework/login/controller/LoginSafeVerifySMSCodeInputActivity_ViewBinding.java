/*
 * Binds the SMS code screen's views to its fields and sends the action button's clicks to
 * clickNextAction. The constructor finds each view by id under the source view and fails if one is
 * missing or has the wrong type. It keeps the button so unbind can remove the listener later.
 * unbind clears every field it set and may run only once per binding.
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

public class LoginSafeVerifySMSCodeInputActivity_ViewBinding implements Unbinder {
  private LoginSafeVerifySMSCodeInputActivity target;

  private View actionBtnView;

  @UiThread
  public LoginSafeVerifySMSCodeInputActivity_ViewBinding(
      LoginSafeVerifySMSCodeInputActivity target) {
    // Uses the activity's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSafeVerifySMSCodeInputActivity_ViewBinding(
      final LoginSafeVerifySMSCodeInputActivity target, View source) {
    this.target = target;

    View view;
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'",
        TopBarView.class);
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_layout, "field 'mBigTitleView'", BigTitleView.class);
    target.mVerifyInputView = Utils.findRequiredViewAsType(source, R.id.verify_input_layout, "field 'mVerifyInputView'", VerifyInputLayout.class);
    // The button is looked up once and kept, so unbind can detach the same listener later.
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'mActionBtn' and method 'clickNextAction'");
    target.mActionBtn = Utils.castView(view, R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
    actionBtnView = view;
    // Uses ButterKnife's debouncing listener, which drops a click that arrives before the previous
    // one has been handled. A quick double tap therefore submits once.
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
    LoginSafeVerifySMSCodeInputActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mBigTitleView = null;
    target.mVerifyInputView = null;
    target.mActionBtn = null;

    // Removes the click listener so the button no longer calls into the activity.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
  }
}
