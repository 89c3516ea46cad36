/*
 * A deprecated screen that starts an SMS login. The user picks a country code and enters a phone
 * number, and the action button sends the number, the code and the phone wrapper's measured height
 * to handleSmsLoginStep1. ButterKnife fills the views in bindView, so initView and every later
 * callback depend on bindView having run. initView sets up the top bar, defaults the country code
 * to 86, enables the action button only while the number field has text, and treats keyboard
 * submit keys like a button press. onLoginConfigRefreshSucceed runs at the end of initView and,
 * being an override, may also be called by the base class. It either sends the user back to the
 * main login screen or shows or hides the forgotten-password link.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;

/**
 * Listens to the phone line view so that a tap on the country selector opens the code picker.
 */
@Deprecated
public class LoginSmsStep1Activity extends SuperWxAuthActivity
    implements InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {

  @BindView(R.id.topbar) TopBarView mTopBarView;

  @BindView(2131362448) BigTitleView mBigTitleView;

  /**
   * Only its measured height is used, as the last argument of handleSmsLoginStep1; it reads 0
   * before the first layout pass.
   */
  @BindView(com.veltevio.wxwork.R.id.login_with_sms_wrapper) LinearLayout mPhoneViewWrapper;

  @BindView(com.veltevio.wxwork.R.id.phone_number_view) InternationalPhoneNumberLineView mInternationalPhoneView;

  @BindView(com.veltevio.wxwork.R.id.login_with_account_view) QMUIAlphaTextView loginWithAccountTxtView;

  @BindView(R.id.action_btn) ConfigurableTextView nextStepBtn;

  /**
   * The forgotten-password link and the split line below it are always shown or hidden together.
   */
  @BindView(com.veltevio.wxwork.R.id.password_forget) QMUIAlphaTextView mForgetPasswordView;

  @BindView(com.veltevio.wxwork.R.id.split_line) View mSplitLineView;

  @BindView(R.id.more) QMUIAlphaTextView mMoreTv;


  @Override
  protected void onLoginConfigRefreshSucceed() {
    // If SMS login is no longer supported, the dialog's OK button restarts the login screen and
    // then closes this one.
    if (!LoginModeUtil.getSmsLoginType().isSupport()) {
      DialogUtil.showCommonDialog(this, getString(R.string.reminder),
          getString(R.string.login_type_changed),
          getString(R.string.common_ok),
          null,
          new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              WeworkUtil.startLoginActivity(LoginSmsStep1Activity.this, false);
              finish();
            }
          });
    } else {
      // Toggling the separator along with the link keeps a divider from being left on its own.
      if(WeworkUtil.isSupportForgetPwd()) {
        ViewUtil.setViewVisible(mForgetPasswordView);
        ViewUtil.setViewVisible(mSplitLineView);
      } else {
        ViewUtil.setViewGone(mForgetPasswordView);
        ViewUtil.setViewGone(mSplitLineView);
      }
    }
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    setContentView(com.veltevio.wxwork.R.layout.login_sms_step1);
    return null;
  }

  /**
   * No Intent extras are read here; createIntent adds none.
   */
  @Override public void initData(Context context, AttributeSet attrs) {

  }

  @Override public void bindView() {
    super.bindView();

    // Binding after the base bindView fills every annotated field before initView uses any of
    // them.
    ButterKnife.bind(this);
  }

  @Override public void onResume() {
    super.onResume();

    // Opens the keyboard on the phone number field each time the screen resumes.
    WwUtil.showSoftInput(mInternationalPhoneView.getController().getPhoneNumberEditText());
  }

  @Override public void initView() {

    mTopBarView.setBackgroundResource(R.color.white);
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, -1);
    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
    mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
      @Override public void onTopBarViewButtonClicked(View button, int buttonType) {
        switch (buttonType) {
          case TopBarView.ButtonID.LEFT_BUTTON1: {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            WwUtil.hideSoftInput(LoginSmsStep1Activity.this);
            finish();
          }
          break;
        }
      }
    });


    mBigTitleView.setMainTitle(getString(R.string.login_by_sms_title));

    // Starts with country code 86; a choice made in the picker replaces it through
    // onActivityResult.
    mInternationalPhoneView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode("86"));
    mInternationalPhoneView.getController().setListener(this);
    mInternationalPhoneView.getController().getBottomDivider().setVisibility(View.GONE);

    mInternationalPhoneView.getController().setOnFoucsChange();

    mInternationalPhoneView.getController().setTextWatcher(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Example: typing one digit enables the button and clearing the field disables it.
        // setButtonAlpha then mirrors the enabled state in how the button looks.
        if (s != null && s.length() > 0 ) {
          nextStepBtn.setEnabled(true);
        } else {
          nextStepBtn.setEnabled(false);
        }
        setButtonAlpha(nextStepBtn, nextStepBtn.isEnabled());
      }
    });

    mInternationalPhoneView.getController().getPhoneNumberEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send, next, done and go IME actions all submit, and so does an Enter key-down from a
        // hardware keyboard. An empty number is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEND
            || actionId == EditorInfo.IME_ACTION_NEXT
            || actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_GO
            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

          if (!StringUtil.isNullOrEmpty(mInternationalPhoneView.getController().getPhoneNumberEditText().getText().toString())) {
            clickActionBtn();
          }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after a submit.
        return false;
      }
    });

    // Called directly so the forgotten-password link is set correctly on first display, before any
    // config refresh.
    onLoginConfigRefreshSucceed();
  }

  @OnClick(com.veltevio.wxwork.R.id.login_with_account_view)
  void clickLoginWithAccount() {
    // Switches to account login with the top bar extra set to true, then finishes so that back
    // does not return here.
    Intent intent = LocalLoginAuthActivity.createIntent(LoginSmsStep1Activity.this, true,
        false);
    intent.putExtra("extra_top_bar_visibility", true);
    startActivity(intent);
    finish();
  }

  @OnClick(com.veltevio.wxwork.R.id.password_forget)
  void onPasswordForgetClick() {
    onForgetPwdViewClicked("");
  }

  @OnClick(R.id.more)
  void onMoreLinkClicked() {
    onLoginConfigClicked();
  }

  @Override public void onCountrySelectorClick() {
    // Request code 1 is the value onActivityResult checks for.
    startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(this, 0), 1);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent cdata) {
    super.onActivityResult(requestCode, resultCode, cdata);

    // Only a successful pick with request code 1 changes the country; a cancelled pick keeps the
    // current code.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      CountryNumberData data = CountryNumberData.newInstance(cdata);
      mInternationalPhoneView.getController().setDataAndUpdateView(data);
    }
  }

  @Override public int getTopBarBackgroundColor() {
    return ContextCompat.getColor(LoginSmsStep1Activity.this,
        R.color.qmui_config_color_white);
  }

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, LoginSmsStep1Activity.class);
    return intent;
  }

  /**
   * Back closes the screen and returns true, which consumes the key; every other key goes to the
   * base class.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        finish();
      }
      break;
      default: {
        return super.onKeyDown(keyCode, event);
      }
    }

    return true;

  }

  /**
   * While authing is true, the action button, phone view and account-login link are disabled so a
   * second request cannot start; false enables them again.
   */
  @Override
  public void updateAuthBtnStatus(boolean authing) {
    this.nextStepBtn.setEnabled(!authing);
    setButtonAlpha(this.nextStepBtn, !authing);
    ViewUtil.setViewEnable(mInternationalPhoneView, !authing);
    ViewUtil.setViewEnable(loginWithAccountTxtView, !authing);
  }

  @OnClick(R.id.action_btn)
  void clickActionBtn() {
    // Stops here when checkNetWorkConnected reports no connection.
    if (!checkNetWorkConnected(true))
      return;
    this.handleSmsLoginStep1(mInternationalPhoneView.getController().getPhoneNumber(),
        mInternationalPhoneView.getController().getSelectedCountryCode(), mPhoneViewWrapper.getMeasuredHeight());
  }
}
