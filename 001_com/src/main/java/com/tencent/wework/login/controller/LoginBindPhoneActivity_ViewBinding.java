/*
 * Connects LoginBindPhoneActivity's annotated fields and click methods to the views in its layout.
 * The constructor looks up each id in the source view, casts it to the field's type and stores it
 * in the activity. It also registers click listeners that call clickNextStepBtn and
 * clickLoginBindMain. unbind reverses all of this and can succeed only once per binding.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginBindPhoneActivity_ViewBinding implements Unbinder {
  private LoginBindPhoneActivity target;

  private View view7f0a0052;

  private View view7f0a0cf7;

  @UiThread
  public LoginBindPhoneActivity_ViewBinding(LoginBindPhoneActivity target) {
    // With no explicit source, the window's decor view is searched, so the layout has to be set
    // before binding or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginBindPhoneActivity_ViewBinding(final LoginBindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong type, naming
    // the field in its message. Binding stops at the first failure.
    target.mRootView = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView'");
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    target.mBindPhoneContainer = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.bind_phone_container, "field 'mBindPhoneContainer'", LinearLayout.class);
    target.mPhoneViewWrapper = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.bind_phone_wrapper, "field 'mPhoneViewWrapper'", LinearLayout.class);
    target.mInternationalPhoneView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.phone_number_view, "field 'mInternationalPhoneView'", InternationalPhoneNumberLineView.class);
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'nextStepBtn' and method 'clickNextStepBtn'");
    target.nextStepBtn = Utils.castView(view, R.id.action_btn, "field 'nextStepBtn'", ConfigurableTextView.class);
    // The clickable views are kept so that unbind can remove their listeners after the activity
    // fields are cleared.
    view7f0a0052 = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // which keeps a quick double tap from running clickNextStepBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickNextStepBtn();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.login_with_mail, "field 'loginBindMailView' and method 'clickLoginBindMain'");
    target.loginBindMailView = Utils.castView(view, com.veltevio.wxwork.R.id.login_with_mail, "field 'loginBindMailView'", QMUIAlphaTextView.class);
    view7f0a0cf7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickLoginBindMain();
      }
    });
    target.mClearableTextInputEditText = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.local_login_input_mail, "field 'mClearableTextInputEditText'", ClearableTextInputEditText.class);
    target.mLocalLoginInputMailLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.local_login_input_mail_layout, "field 'mLocalLoginInputMailLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginBindPhoneActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTopBarView = null;
    target.mBigTitleView = null;
    target.mBindPhoneContainer = null;
    target.mPhoneViewWrapper = null;
    target.mInternationalPhoneView = null;
    target.nextStepBtn = null;
    target.loginBindMailView = null;
    target.mClearableTextInputEditText = null;
    target.mLocalLoginInputMailLayout = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view7f0a0052.setOnClickListener(null);
    view7f0a0052 = null;
    view7f0a0cf7.setOnClickListener(null);
    view7f0a0cf7 = null;
  }
}
