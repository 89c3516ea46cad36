/*
 * Binds the remembered-account login screen's views into the activity's fields and routes four
 * clickable views (login, forget password, more, user help) to activity handlers. The constructor
 * looks up each view under a root view and casts it to the field's type. Utils.findRequiredView
 * throws if an id is absent, so a layout missing any of these views fails right at bind time. The
 * four clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners after clearing the activity's references.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.tencent.wework.login.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the activity until unbind; a null target marks the bindings as already cleared.
 */
public class LoginRememberLocalAccountActivity_ViewBinding implements Unbinder {
  private LoginRememberLocalAccountActivity target;

  /**
   * These four fields exist only so unbind can remove the click listeners. The activity's own
   * fields are nulled separately.
   */
  private View loginBtnView;

  private View forgetPasswordView;

  private View moreView;

  private View userHelpView;

  @UiThread
  public LoginRememberLocalAccountActivity_ViewBinding(LoginRememberLocalAccountActivity target) {
    // Uses the window's decor view as the search root, so every id must be reachable from the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginRememberLocalAccountActivity_ViewBinding(final LoginRememberLocalAccountActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup passes a description naming the field. ButterKnife puts that text in the
    // exception when the view is missing or has the wrong type.
    target.mRootView = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, 2131362391, "field 'mAvatarView'", PhotoImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", EmojiconTextView.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.input_password_wrapper, "field 'mPasswordLayout'", TextInputLayout.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.input_password, "field 'mPasswordInput'", ClearableTextInputEditText.class);
    target.mSmsVerifyInputLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.sms_verify_code_input, "field 'mSmsVerifyInputLayout'", VerifyInputLayout.class);
    // One lookup serves both the mLoginBtn field and the click handler; the view is then cast to
    // ConfigurableTextView.
    view = Utils.findRequiredView(source, R.id.auth_btn, "field 'mLoginBtn' and method 'onLoginBtnClick'");
    target.mLoginBtn = Utils.castView(view, R.id.auth_btn, "field 'mLoginBtn'", ConfigurableTextView.class);
    loginBtnView = view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables itself on
    // the main thread, so a quick double tap calls onLoginBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPassowordTv' and method 'onClickForgetPassword'");
    target.mForgetPassowordTv = Utils.castView(view, com.veltevio.wxwork.R.id.password_forget, "field 'mForgetPassowordTv'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgetPassword();
      }
    });
    target.mSplitLineView = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.split_line, "field 'mSplitLineView'");
    view = Utils.findRequiredView(source, R.id.more, "field 'mMoreTv' and method 'onShowMoreDialog'");
    target.mMoreTv = Utils.castView(view, R.id.more, "field 'mMoreTv'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreDialog();
      }
    });
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.user_help, "field 'mUserHelp' and method 'onClickUserHelp'");
    target.mUserHelp = Utils.castView(view, com.veltevio.wxwork.R.id.user_help, "field 'mUserHelp'", TextView.class);
    userHelpView = view;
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
    LoginRememberLocalAccountActivity target = this.target;
    // A second unbind on the same object throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so an unbind that is interrupted part way
    // still counts as done.
    this.target = null;

    target.mRootView = null;
    target.mAvatarView = null;
    target.mNameTv = null;
    target.mPasswordLayout = null;
    target.mPasswordInput = null;
    target.mSmsVerifyInputLayout = null;
    target.mLoginBtn = null;
    target.mForgetPassowordTv = null;
    target.mSplitLineView = null;
    target.mMoreTv = null;
    target.mTopBarView = null;
    target.mUserHelp = null;
    target.mSplitHelpView = null;

    // Listeners are removed explicitly because the views may outlive this binding, and each
    // anonymous listener holds a reference to the activity.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    userHelpView.setOnClickListener(null);
    userHelpView = null;
  }
}
