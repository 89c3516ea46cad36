/*
 * Wires a LocalLoginAuthActivity to its layout. The constructor looks up each required view under
 * a source view and stores it in the activity's fields. It also attaches debounced click listeners
 * that forward to the activity's handler methods. The views that received a listener are kept in
 * this object's own fields. unbind() reverses the work: it nulls the activity's view fields and
 * detaches every listener, and it may run only once per binding. The constructor must run on the
 * UI thread before the activity reads any of those fields.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocalLoginAuthActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, which is how a second unbind()
   * call is detected.
   */
  private LocalLoginAuthActivity target;

  /**
   * Kept only so unbind() can remove the listener attached to this view. Each of the click-view
   * fields below plays the same role for one handler.
   */
  private View forgetPasswordClickView;

  private View loginWithSmsClickView;

  private View loginBtnClickView;

  private View moreClickView;

  private View loginWithAccountClickView;

  private View nextStepClickView;

  private View userHelpClickView;

  @UiThread
  public LocalLoginAuthActivity_ViewBinding(LocalLoginAuthActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalLoginAuthActivity_ViewBinding(final LocalLoginAuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is absent from source. A
    // layout missing any of these views therefore fails here, not later with a null field.
    target.mRootView = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView'");
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    // Ids here come from two R classes, the module's own and another package's. Each must still
    // resolve to a view inside source.
    target.mAccountLoginContainer = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.account_login_container, "field 'mAccountLoginContainer'", LinearLayout.class);
    target.mLocalLoginInputNameView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.local_login_input_name_view, "field 'mLocalLoginInputNameView'", ClearableTextInputEditText.class);
    target.mLocalLoginInputPasswordView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.local_login_input_password_view, "field 'mLocalLoginInputPasswordView'", ClearableTextInputEditText.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both. castView then checks that the view is a QMUIAlphaTextView.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPasswordView' and method 'onPasswordForgetClick'");
    target.mForgetPasswordView = Utils.castView(view, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPasswordView'", QMUIAlphaTextView.class);
    forgetPasswordClickView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap calls onPasswordForgetClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordForgetClick();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.login_with_sms_view, "field 'mLoginWithSmsView' and method 'onLoginWithSmsClick'");
    target.mLoginWithSmsView = Utils.castView(view, com.veltevio.wxwork.R.id.login_with_sms_view, "field 'mLoginWithSmsView'", QMUIAlphaTextView.class);
    loginWithSmsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWithSmsClick();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.login_btn, "field 'mLoginBtn' and method 'handleLoginClick'");
    target.mLoginBtn = Utils.castView(view, com.veltevio.wxwork.R.id.login_btn, "field 'mLoginBtn'", ConfigurableTextView.class);
    loginBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLoginClick();
      }
    });
    target.mWarningTips = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.warning_tips, "field 'mWarningTips'", TextView.class);
    target.mSplitLineView = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.split_line, "field 'mSplitLineView'");
    view = Utils.findRequiredView(source, R.id.more, "field 'mMoreTv' and method 'onMoreLinkClicked'");
    target.mMoreTv = Utils.castView(view, R.id.more, "field 'mMoreTv'", QMUIAlphaTextView.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreLinkClicked();
      }
    });
    // The SMS container and the phone wrapper are plain lookups with no listener, so unbind() only
    // nulls their fields.
    target.mSmsLoginContainer = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.sms_login_container, "field 'mSmsLoginContainer'", LinearLayout.class);
    target.mPhoneViewWrapper = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_with_sms_wrapper, "field 'mPhoneViewWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.login_with_account_view, "field 'loginWithAccountTxtView' and method 'onLoginWithAccountClick'");
    target.loginWithAccountTxtView = Utils.castView(view, com.veltevio.wxwork.R.id.login_with_account_view, "field 'loginWithAccountTxtView'", QMUIAlphaTextView.class);
    loginWithAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWithAccountClick();
      }
    });
    target.mInternationalPhoneView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.phone_number_view, "field 'mInternationalPhoneView'", InternationalPhoneNumberLineView.class);
    // Like the top bar and title, the next-step button uses an id from the module's R. It is typed
    // as ConfigurableTextView.
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'nextStepBtn' and method 'clickNextStepBtn'");
    target.nextStepBtn = Utils.castView(view, R.id.action_btn, "field 'nextStepBtn'", ConfigurableTextView.class);
    nextStepClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextStepBtn();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.user_help, "field 'mUserHelp' and method 'onClickUserHelp'");
    target.mUserHelp = Utils.castView(view, com.veltevio.wxwork.R.id.user_help, "field 'mUserHelp'", TextView.class);
    userHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserHelp();
      }
    });
    target.mSplitHelpView = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.split_help, "field 'mSplitHelpView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalLoginAuthActivity target = this.target;
    // Clearing target before anything else makes a repeated call throw here, instead of failing on
    // the already-null click-view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the view tree be released once the activity is
    // done with it.
    target.mRootView = null;
    target.mTopBarView = null;
    target.mBigTitleView = null;
    target.mAccountLoginContainer = null;
    target.mLocalLoginInputNameView = null;
    target.mLocalLoginInputPasswordView = null;
    target.mForgetPasswordView = null;
    target.mLoginWithSmsView = null;
    target.mLoginBtn = null;
    target.mWarningTips = null;
    target.mSplitLineView = null;
    target.mMoreTv = null;
    target.mSmsLoginContainer = null;
    target.mPhoneViewWrapper = null;
    target.loginWithAccountTxtView = null;
    target.mInternationalPhoneView = null;
    target.nextStepBtn = null;
    target.mUserHelp = null;
    target.mSplitHelpView = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable.
    forgetPasswordClickView.setOnClickListener(null);
    forgetPasswordClickView = null;
    loginWithSmsClickView.setOnClickListener(null);
    loginWithSmsClickView = null;
    loginBtnClickView.setOnClickListener(null);
    loginBtnClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    loginWithAccountClickView.setOnClickListener(null);
    loginWithAccountClickView = null;
    nextStepClickView.setOnClickListener(null);
    nextStepClickView = null;
    userHelpClickView.setOnClickListener(null);
    userHelpClickView = null;
  }
}
