/*
 * Connects LoginSmsStep1Activity's annotated fields to views found under a root view, and attaches
 * click listeners that call its handler methods; unbind undoes both. The one-argument constructor
 * uses the activity window's decor view as that root. Each lookup goes through the ButterKnife
 * Utils helpers, which throw when a required view is missing or has the wrong type, so the layout
 * must contain every listed id. The four clickable views are kept in fields so that unbind can
 * remove their listeners.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginSmsStep1Activity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private LoginSmsStep1Activity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View viewLoginWithAccount;

  private View viewActionBtn;

  private View viewPasswordForget;

  private View viewMore;

  @UiThread
  public LoginSmsStep1Activity_ViewBinding(LoginSmsStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSmsStep1Activity_ViewBinding(final LoginSmsStep1Activity target, View source) {
    this.target = target;

    View view;
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarView'", TopBarView.class);
    target.mBigTitleView = Utils.findRequiredViewAsType(	source, 2131362448, "field 'mBigTitleView'", BigTitleView.class);
    target.mPhoneViewWrapper = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_with_sms_wrapper, "field 'mPhoneViewWrapper'", LinearLayout.class);
    target.mInternationalPhoneView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.phone_number_view, "field 'mInternationalPhoneView'", InternationalPhoneNumberLineView.class);
    // The field and its click method share one lookup, so the description used in error messages
    // names both.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.login_with_account_view, "field 'loginWithAccountTxtView' and method 'clickLoginWithAccount'"); // 2131365110
    target.loginWithAccountTxtView = Utils.castView(view, com.veltevio.wxwork.R.id.login_with_account_view, "field 'loginWithAccountTxtView'", QMUIAlphaTextView.class);
    viewLoginWithAccount = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks, so a quick double
    // tap does not switch screens twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLoginWithAccount();
      }
    });
    // The action button is bound the same way; its clicks go to clickActionBtn, which checks the
    // network before starting the SMS step.
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'nextStepBtn' and method 'clickActionBtn'"); // 2131361874
    target.nextStepBtn = Utils.castView(view, R.id.action_btn, "field 'nextStepBtn'", ConfigurableTextView.class);
    viewActionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActionBtn();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPasswordView' and method 'onPasswordForgetClick'"); // 2131365936
    target.mForgetPasswordView = Utils.castView(view, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPasswordView'", QMUIAlphaTextView.class);
    viewPasswordForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordForgetClick();
      }
    });
    // The split line has no click method and is stored as a plain View, so no cast is needed.
    target.mSplitLineView = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.split_line, "field 'mSplitLineView'");
    view = Utils.findRequiredView(source, R.id.more, "field 'mMoreTv' and method 'onMoreLinkClicked'"); // 2131365605
    target.mMoreTv = Utils.castView(view, R.id.more, "field 'mMoreTv'", QMUIAlphaTextView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreLinkClicked();
      }
    });
  }

  @CallSuper
  public void unbind() {
    LoginSmsStep1Activity target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Every field that the constructor filled is set to null, so the activity holds no views after
    // unbinding.
    target.mTopBarView = null;
    target.mBigTitleView = null;
    target.mPhoneViewWrapper = null;
    target.mInternationalPhoneView = null;
    target.loginWithAccountTxtView = null;
    target.nextStepBtn = null;
    target.mForgetPasswordView = null;
    target.mSplitLineView = null;
    target.mMoreTv = null;
    // Removing the listeners breaks the link from each view back to the activity held by the
    // anonymous listeners.
    viewLoginWithAccount.setOnClickListener(null);
    viewLoginWithAccount = null;
    viewActionBtn.setOnClickListener(null);
    viewActionBtn = null;
    viewPasswordForget.setOnClickListener(null);
    viewPasswordForget = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
