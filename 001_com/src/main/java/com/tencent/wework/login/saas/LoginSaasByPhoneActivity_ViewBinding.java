/*
 * Connects LoginSaasByPhoneActivity's annotated fields and click handlers to its views. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * activity. It also wires the close and submit buttons to clickClose and clickBtn. unbind reverses
 * this by clearing the fields and removing the listeners.
 */
package com.tencent.wework.login.saas;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginSaasByPhoneActivity_ViewBinding implements Unbinder {
  private LoginSaasByPhoneActivity target;

  private View closeButtonView;

  private View nextButtonView;

  @UiThread
  public LoginSaasByPhoneActivity_ViewBinding(LoginSaasByPhoneActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSaasByPhoneActivity_ViewBinding(final LoginSaasByPhoneActivity target, View source)
  {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field if the layout lacks the id or the
    // view has another type.
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_number_view, "field \'mPhoneView\'", InternationalPhoneNumberLineView.class);
    target.mSmsView = Utils.findRequiredViewAsType(source, R.id.sms_view, "field \'mSmsView\'", VerifyInputLayout.class);
    // close_btn comes from the login module's R, while the other ids come from com.veltevio.wxwork.R.
    // Each id must match the R class used in the activity's annotation.
    view = Utils.findRequiredView(source, com.tencent.wework.login.R.id.close_btn, "field \'mCloseView\' and method \'clickClose\'");
    target.mCloseView = Utils.castView(view, com.tencent.wework.login.R.id.close_btn, "field \'mCloseView\'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_code_btn, "field \'mNextBtn\' and method \'clickBtn\'");
    target.mNextBtn = Utils.castView(view, R.id.verify_code_btn, "field \'mNextBtn\'", ConfigurableTextView.class);
    nextButtonView = view;
    // The debouncing listener ignores repeat clicks fired in quick succession, so a fast double
    // tap on submit calls clickBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSaasByPhoneActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneView = null;
    target.mSmsView = null;
    target.mCloseView = null;
    target.mNextBtn = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // handlers.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
