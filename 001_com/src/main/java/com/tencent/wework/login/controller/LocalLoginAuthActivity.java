/*
 * Shows a local login screen with two modes, account plus password and phone number by SMS,
 * switched in place by swapping which of two containers is visible. The overridden setup hooks
 * share state: initData reads intent extras into fields that initView then uses to build the top
 * bar, the mode view, the inputs and the phone view, before it syncs the buttons and applies the
 * login config. Login clicks pass the entered values to inherited handlers (handleAccountLogin,
 * handleSmsLoginStep1) after updateAuthBtnStatus(true) locks the inputs. The shared mLoginType
 * field decides which views updateAuthBtnStatus, onLoginConfigRefreshSucceed and the keyboard
 * actions touch. Results from the country picker and other screens return through
 * onActivityResult, and every finish is deferred by 500 ms.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;

/**
 * Implements the phone line view listener so that a tap on the country selector in the phone view
 * reaches onCountrySelectorClick.
 */
public class LocalLoginAuthActivity extends SuperWxAuthActivity implements
        InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {

    /**
     * Read from EXTRA_TOP_BAR_VISIBILITY, default false; it decides whether the top bar is shown,
     * whether the back key finishes this screen, and whether a domain refresh result may restart
     * the login activity.
     */
    protected boolean isTopBarVisible;

    /**
     * 是否显示顶部栏
     */
    public static final String EXTRA_TOP_BAR_VISIBILITY = "extra_top_bar_visibility";
    /**
     * When true, initInputView skips prefilling the account name from
     * LocalLoginEngine.getLoginName(); a name saved by a successful password reset is still
     * applied.
     */
    public static final String EXTRA_IGNORE_LOCAL_NAME = "extra_ignore_local_name";

    /**
     * 设置登录类别
     */
    public static final String EXTRA_LOGIN_TYPE = "extra_login_type";

    private boolean isIgnoreLocalName;
    @BindView(R.id.login_btn)
    ConfigurableTextView mLoginBtn;
    @BindView(R.id.local_login_input_name_view)
    ClearableTextInputEditText mLocalLoginInputNameView;
    @BindView(R.id.local_login_input_password_view)
    ClearableTextInputEditText mLocalLoginInputPasswordView;
    @BindView(R.id.password_forget)
    QMUIAlphaTextView mForgetPasswordView; // 忘记密码
    @BindView(R.id.login_with_sms_view)
    QMUIAlphaTextView mLoginWithSmsView; // 通过短信登录
    @BindView(com.tencent.wework.login.R.id.more)
    QMUIAlphaTextView mMoreTv;
    @BindView(R.id.split_help)
    View mSplitHelpView;
    @BindView(R.id.split_line)
    View mSplitLineView;
    @BindView(R.id.user_help)
    TextView mUserHelp;
    @BindView(com.tencent.wework.login.R.id.root_layout)
    View mRootView;
    @BindView(R.id.login_with_account_view)
    QMUIAlphaTextView loginWithAccountTxtView;
    @BindView(R.id.sms_login_container)
    LinearLayout mSmsLoginContainer;
    @BindView(R.id.account_login_container)
    LinearLayout mAccountLoginContainer;
    @BindView(R.id.warning_tips)
    TextView mWarningTips;
    @BindView(com.tencent.wework.login.R.id.action_btn)
    ConfigurableTextView nextStepBtn;
    @BindView(R.id.phone_number_view)
    InternationalPhoneNumberLineView mInternationalPhoneView;
    @BindView(R.id.login_with_sms_wrapper)
    LinearLayout mPhoneViewWrapper;
    @BindView(2131362448)
    BigTitleView mBigTitleView;
    @BindView(com.tencent.wework.login.R.id.top_bar_view)
    TopBarView mTopBarView;

    /**
     * Password captured on the last login click, returned by getOldPasswordFirstTime; it stays an
     * empty string until a login is attempted.
     */
    private String mPassword = "";

    private static final String TAG = "LocalLoginAuthActivity";

    /**
     * Sets only the two animation extras, so a screen started this way keeps the defaults: top bar
     * hidden, stored name prefilled, account mode.
     */
    public static Intent createIntent(Context context, boolean needAnimation, boolean needStartLogoAni) {
        Intent intent = new Intent();
        intent.putExtra("popupAnimation", needAnimation);
        intent.putExtra("extra_show_logo_animation", needStartLogoAni);
        intent.setClass(context, LocalLoginAuthActivity.class);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set directly on the activity, and null is returned in place of an inflated
        // view.
        setContentView(R.layout.local_login_auth_layout);
        setLightStatusBarTextColor();
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // All @BindView fields stay null until this bind runs, so bindView has to run before
        // initView or any click handler touches a view.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        isIgnoreLocalName = getIntent().getBooleanExtra(EXTRA_IGNORE_LOCAL_NAME, false);
        isTopBarVisible = getIntent().getBooleanExtra(EXTRA_TOP_BAR_VISIBILITY, false);
        // Any value other than TYPE_ACCOUNT is handled by the else branches throughout this class
        // as the SMS mode.
        mLoginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, LocalLoginType.TYPE_ACCOUNT);
    }

    /**
     * Holds 0 or 1 in normal use; switchLoginType flips it with (x + 1) % 2, so 0 becomes 1 and 1
     * becomes 0.
     */
    private int mLoginType = LocalLoginType.TYPE_ACCOUNT;

    private static final class LocalLoginType {
        public static final int TYPE_ACCOUNT = 0;
        public static final int TYPE_MOBILE = 1;
    }

    private void initSoftInput() {
        // Touching empty parts of the root hides the keyboard; returning false leaves the event
        // unconsumed so the touch still reaches normal handling.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(LocalLoginAuthActivity.this);
                return false;
            }
        });
    }

    @Override
    protected String getOldPasswordFirstTime() {
        return mPassword;
    }

    /**
     * 切换登录状态
     *
     * @param isLogining 是否正在登录
     */
    @Override
    public void updateAuthBtnStatus(boolean isLogining) {
        // Account mode: the label shows the logging-in text while busy, and the button is enabled
        // only when idle with both fields filled. Alpha stays full while logging in even though
        // the button is disabled, so it does not fade during a request. Example: isLogining true
        // gives isCompleted false, enable false, alpha true. Both text fields are locked while
        // busy.
        if (mLoginType == LocalLoginType.TYPE_ACCOUNT) {
            mLoginBtn.setText(
                    isLogining ? com.tencent.wework.login.R.string.logining
                            : com.tencent.wework.login.R.string.login_login);
            boolean isCompleted = !isLogining && isAccountLoginInputCompleted();
            ViewUtil.setViewEnable(mLoginBtn, isCompleted);
            setButtonAlpha(mLoginBtn, isCompleted || isLogining);
            ViewUtil.setViewEnable(mLocalLoginInputNameView, !isLogining);
            ViewUtil.setViewEnable(mLocalLoginInputPasswordView, !isLogining);
        } else {
            // SMS mode enables the next button from isLogining alone, whether or not a number has
            // been typed; the phone text watcher set in initPhoneView adjusts it on later edits.
            nextStepBtn.setEnabled(!isLogining);
            setButtonAlpha(nextStepBtn, !isLogining);
            ViewUtil.setViewEnable(mInternationalPhoneView, !isLogining);
            ViewUtil.setViewEnable(loginWithAccountTxtView, !isLogining);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Order matters: initLoginView sets the visible mode first, updateAuthBtnStatus runs after
        // the inputs are prefilled so it sees their text, and onLoginConfigRefreshSucceed runs
        // last because it reads mLoginType.
        initTopBar();
        initLoginView();
        initInputView();
        initPhoneView();
        updateAuthBtnStatus(false);
        onLoginConfigRefreshSucceed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(com.tencent.wework.login.R.style.AppTheme_Compact);
    }

    private void switchLoginType() {
        mLoginType = (mLoginType + 1) % 2;
        initLoginView();
    }

    private void initLoginView() {
        // Hiding the keyboard first keeps it from staying open over the container that is about to
        // be hidden.
        WwUtil.hideSoftInput(this);
        if (mLoginType == LocalLoginType.TYPE_ACCOUNT) {
            mBigTitleView.setMainTitle(WwUtil.getString(com.tencent.wework.login.R.string.login_login_by_account));
            ViewUtil.setViewVisibility(mSmsLoginContainer, false);
            ViewUtil.setViewVisibility(mAccountLoginContainer, true);
            // The warning tips are shown only in account mode and only when isAnXin() is true; the
            // SMS branch leaves their visibility as it was.
            ViewUtil.setViewVisibility(mWarningTips, isAnXin());
        } else {
            mBigTitleView.setMainTitle(getString(com.tencent.wework.login.R.string.login_by_sms_title));
            ViewUtil.setViewVisibility(mAccountLoginContainer, false);
            ViewUtil.setViewVisibility(mSmsLoginContainer, true);
        }
        // Runs on every mode switch; setOnTouchListener replaces the previous listener rather than
        // adding another one.
        initSoftInput();
    }

    @OnClick(com.tencent.wework.login.R.id.action_btn)
    void clickNextStepBtn() {
        // Stops before locking the inputs when there is no network, so the screen stays editable.
        if (!checkNetWorkConnected(true)) {
            return;
        }
        updateAuthBtnStatus(true);
        // Passes the typed number, the selected country code and the wrapper's measured height,
        // which is 0 if the wrapper has not been laid out yet.
        handleSmsLoginStep1(mInternationalPhoneView.getController().getPhoneNumber(),
                mInternationalPhoneView.getController().getSelectedCountryCode(),
                mPhoneViewWrapper.getMeasuredHeight());
    }

    @OnClick(R.id.login_btn)
    void handleLoginClick() {
        if (!checkNetWorkConnected(true)) {
            return;
        }
        updateAuthBtnStatus(true);
        // The name is trimmed but the password is not, so spaces inside a password are sent as
        // typed. The password is stored in mPassword before handing off so getOldPasswordFirstTime
        // can return it.
        String userName = mLocalLoginInputNameView.getText().toString().trim();
        this.mPassword = mLocalLoginInputPasswordView.getText().toString();
        handleAccountLogin(userName, mPassword);
        // Clear buttons are hidden once the request starts, while updateAuthBtnStatus has the
        // fields disabled.
        mLocalLoginInputNameView.setClearButtonVsible(false);
        mLocalLoginInputPasswordView.setClearButtonVsible(false);
    }

    @OnClick(R.id.password_forget)
    void onPasswordForgetClick() {
        // Uses the untrimmed name. Also reached from onActivityResult when request 107 returns
        // RESULT_OK.
        String userName = mLocalLoginInputNameView.getText().toString();
        onForgetPwdViewClicked(userName);
    }

    @OnClick(R.id.login_with_sms_view)
    void onLoginWithSmsClick() {
        switchLoginType();
    }

    @OnClick(R.id.login_with_account_view)
    void onLoginWithAccountClick() {
        switchLoginType();
    }

    @OnClick(com.tencent.wework.login.R.id.more)
    void onMoreLinkClicked() {
        onLoginConfigClicked();
    }

    @OnClick(R.id.user_help)
    void onClickUserHelp() {
        // Opens the help page with an empty title; onLoginConfigRefreshSucceed hides this link
        // when the help URL is null or empty.
        JsWebActivity.startWebActivityForCommon(mContext, "", WwUtil.getHelpUrl());
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white);
    }

    @Override
    public void onCountrySelectorClick() {
        Intent intent = InternationalCodeSelectorActivity.obtainIntent(this, 0);
        // Request code 1 pairs with case 1 in onActivityResult, which applies the chosen country
        // data to the phone view.
        startActivityForResult(intent, 1);
    }

    private void initTopBar() {
        if (isTopBarVisible) {
            mTopBarView.setVisibility(View.VISIBLE);
            mTopBarView.setBackgroundResource(com.tencent.wework.login.R.color.white);
            // The left icon depends on the inherited mPopAnimation flag: the delete icon when the
            // screen popped up with animation, the back icon otherwise.
            mTopBarView.setButton(
                    TopBarView.ButtonID.LEFT_BUTTON1,
                    mPopAnimation
                            ? R.drawable.svg_topbar_icon_delete_before_login
                            : R.drawable.svg_topbar_icon_back_before_login,
                    -1);
            // Resource 0 removes the button's background drawable.
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
                @Override
                public void onTopBarViewButtonClicked(View topBar, int buttonID) {
                    if (buttonID == TopBarView.ButtonID.LEFT_BUTTON1) {
                        WwUtil.hideSoftInput(LocalLoginAuthActivity.this);
                        LocalLoginAuthActivity.this.finish();
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the content below
            // does not shift.
            mTopBarView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits for the next layout pass so the name field is attached and measured before the
        // keyboard is requested, then removes itself so it fires once per resume rather than on
        // every layout.
        mLocalLoginInputNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                WwUtil.showSoftInput(mLocalLoginInputNameView);
                mLocalLoginInputNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(mLocalLoginInputNameView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the country picker started in onCountrySelectorClick.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    CountryNumberData countryNumberData = CountryNumberData.newInstance(data);
                    mInternationalPhoneView.getController().setDataAndUpdateView(countryNumberData);
                }
                break;
            case RequestCode.REQUEST_CODE_MODIFY_PASSWORD:
            case RequestCode.REQUEST_CODE_ENTERPRISE_INFO:
                // A successful password change or enterprise info step passes RESULT_OK up to the
                // caller and closes this screen; any other result unlocks the inputs through the
                // two-argument updateAuthBtnStatus.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                } else {
                    updateAuthBtnStatus(false, false);
                }
                break;
            case 107:
                if (resultCode == RESULT_OK) {
                    onPasswordForgetClick();
                }
                break;
            case RequestCode.REQUEST_CODE_REFRESH_DOMAININSO:
                // Restarts the login activity only when the top bar is hidden and
                // getWeiXinLoginType() or getThirdLoginType() reports support; otherwise this
                // screen stays as it is.
                if (resultCode == RESULT_OK && !isTopBarVisible
                        && (LoginModeUtil.getWeiXinLoginType().isSupport()
                        || LoginModeUtil.getThirdLoginType().isSupport())) {
                    WeworkUtil.startLoginActivity(this, false, WwUtil.isPad());
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish in this class (top bar, back key, dialog, results) goes through here, so
        // the activity remains on screen for 500 ms before super.finish runs on the main thread,
        // and each call schedules its own delayed finish.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LocalLoginAuthActivity.super.finish();
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to finish only when the top bar is shown; otherwise
        // the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTopBarVisible) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onLoginConfigRefreshSucceed() {
        // When the current mode is no longer supported, a dialog is shown whose OK button restarts
        // the login activity and finishes; the early return leaves every link untouched. Example:
        // mLoginType 1 with SMS unsupported shows the dialog.
        if (mLoginType == LocalLoginType.TYPE_ACCOUNT ? !LoginModeUtil.getAccountLoginType().isSupport()
                : !LoginModeUtil.getSmsLoginType().isSupport()) {
            // 当前登录方式已不支持
            DialogUtil.showCommonDialog(LocalLoginAuthActivity.this,
                    getString(com.tencent.wework.login.R.string.reminder),
                    getString(com.tencent.wework.login.R.string.login_type_changed),
                    getString(com.tencent.wework.login.R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            WeworkUtil.startLoginActivity(LocalLoginAuthActivity.this, false);
                            LocalLoginAuthActivity.this.finish();
                        }
                    });
            return;
        }
        if (mLoginType == LocalLoginType.TYPE_ACCOUNT) {
            // Only the link that switches away from the current mode is updated; INVISIBLE keeps
            // its space so the row keeps its layout.
            if (LoginModeUtil.getSmsLoginType().isSupport()) {
                mLoginWithSmsView.setVisibility(View.VISIBLE);
            } else {
                mLoginWithSmsView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (LoginModeUtil.getAccountLoginType().isSupport()) {
                loginWithAccountTxtView.setVisibility(View.VISIBLE);
            } else {
                loginWithAccountTxtView.setVisibility(View.INVISIBLE);
            }
        }
        // Unlike the switch link, these three links use GONE, which the separator checks below
        // rely on through isViewVisible.
        if (WeworkUtil.isSupportForgetPwd()) {
            ViewUtil.setViewVisible(mForgetPasswordView);
        } else {
            ViewUtil.setViewGone(mForgetPasswordView);
        }
        if (!LocaleUtil.isHideServerSetting()) {
            ViewUtil.setViewVisible(mMoreTv);
        } else {
            ViewUtil.setViewGone(mMoreTv);
        }
        if (StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
            ViewUtil.setViewGone(mUserHelp);
        } else {
            ViewUtil.setViewVisible(mUserHelp);
        }
        // Both separators are reset to gone, then turned on by each pair of visible links.
        // Example: forget and help visible with more gone shows only the split line, through the
        // third check; all three visible shows both separators.
        ViewUtil.setViewGone(mSplitLineView);
        ViewUtil.setViewGone(mSplitHelpView);
        if (ViewUtil.isViewVisible(mForgetPasswordView)
                && ViewUtil.isViewVisible(mMoreTv)) {
            ViewUtil.setViewVisible(mSplitLineView);
        }
        if (ViewUtil.isViewVisible(mMoreTv)
                && ViewUtil.isViewVisible(mUserHelp)) {
            ViewUtil.setViewVisible(mSplitHelpView);
        }
        if (ViewUtil.isViewVisible(mForgetPasswordView)
                && ViewUtil.isViewVisible(mUserHelp)) {
            ViewUtil.setViewVisible(mSplitLineView);
        }
    }

    private void initInputView() {
        // One shared watcher on both fields, so an edit to either one recomputes the login button
        // state.
        mLocalLoginInputPasswordView.addTextChangedListener(textWatcher);
        mLocalLoginInputNameView.addTextChangedListener(textWatcher);
        // Hints come from the current account login config rather than fixed strings.
        mLocalLoginInputNameView.setHint(LoginModeUtil.getAccountLoginType().getAccountInputHint());
        mLocalLoginInputPasswordView.setHint(LoginModeUtil.getAccountLoginType().getPasswordInputHint());
        if (!isIgnoreLocalName) {
            mLocalLoginInputNameView.setText(LocalLoginEngine.getLoginName());
            mLocalLoginInputNameView.setSelection(mLocalLoginInputNameView.length());
        }
        // A name saved by a successful password reset overrides the stored login name; the flag is
        // cleared first so this prefill happens only once.
        if (ConfigFactory.isFromForgetPwdSuccess()) {
            ConfigFactory.setFromForgetPwdSuccess(false);
            String userName = ConfigFactory.getForgetPwdAccount();
            mLocalLoginInputNameView.setText(userName);
            mLocalLoginInputNameView.setSelection(mLocalLoginInputNameView.length());
        }
        // The listener accepts send, next, done, go or an Enter key-down, and clicks login only in
        // account mode with both fields filled; returning false lets the default editor action
        // handling run as well.
        mLocalLoginInputPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mLocalLoginInputPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isAccountLoginInputCompleted()
                            && mLoginType == LocalLoginType.TYPE_ACCOUNT) {
                        mLoginBtn.performClick();
                    }
                }
                return false;
            }
        });
    }

    // 初始化电话号码输入框
    private void initPhoneView() {

        // Starts the phone view with the country data built from code "86" until the picker
        // returns another choice.
        mInternationalPhoneView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode("86"));
        // Registering this activity routes country selector taps to onCountrySelectorClick.
        mInternationalPhoneView.getController().setListener(this);
        mInternationalPhoneView.getController().getBottomDivider().setVisibility(View.GONE);
        mInternationalPhoneView.getController().setOnFoucsChange();
        mInternationalPhoneView.getController().setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the next button and gives it full alpha whenever the number field holds
                // at least one character, and disables and fades it when the field is empty.
                if (editable != null && editable.length() > 0) {
                    nextStepBtn.setEnabled(true);
                    setButtonAlpha(nextStepBtn, true);
                } else {
                    nextStepBtn.setEnabled(false);
                    setButtonAlpha(nextStepBtn, false);
                }
            }
        });

        // The keyboard action goes through clickNextStepBtn, so it gets the same network check and
        // input locking as a tap; an empty number is ignored.
        mInternationalPhoneView.getController().getPhoneNumberEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!StringUtil.isNullOrEmpty(mInternationalPhoneView.getController()
                            .getPhoneNumberEditText().getText().toString())) {
                        clickNextStepBtn();
                    }
                }
                return false;
            }
        });
    }

    /**
     * True only when both fields are non-empty. Lengths are taken before trimming, so a name made
     * only of spaces counts as filled.
     */
    private boolean isAccountLoginInputCompleted() {
        int nameLen = mLocalLoginInputNameView.getText().toString().length();
        if (nameLen <= 0) {
            return false;
        }
        int pwLen = mLocalLoginInputPasswordView.getText().toString().length();
        return pwLen > 0;
    }

    /**
     * Created at construction, before initInputView attaches it, and it only affects the account
     * mode button; its alpha follows the enabled state directly, unlike updateAuthBtnStatus during
     * a login.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean actWidgetState = isAccountLoginInputCompleted();
            ViewUtil.setViewEnable(mLoginBtn, actWidgetState);
            setButtonAlpha(mLoginBtn, actWidgetState);
        }
    };

    @Override
    protected void clearInput() {
        // The password field is emptied after the superclass clearing; the null check covers a
        // call made before bindView has bound the views.
        super.clearInput();
        // 清空已输入的密码
        if (mLocalLoginInputPasswordView != null) {
            mLocalLoginInputPasswordView.getText().clear();
        }
    }
}
