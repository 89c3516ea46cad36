/*
 * Login screen that picks one of three modes and then drives the chosen login flow. The modes are
 * buttons for the supported login types, a form for entering domain info when none is configured
 * or no login type is supported, and a hand-off to a local H5 web login when a local login file
 * exists for the stored corp id. initView calls refreshWholeView to set viewMode. It then either
 * leaves for the H5 login or sets starting alphas and lets refreshLoginView bind login types to
 * the two buttons, and the first focus gain plays a one-time fade-in. Clicks go through
 * loginBtnOnClick by the bound type. A saved domain re-runs onLoginConfigRefreshSucceed. viewMode,
 * mMainLoginType and mSecondLoginType are shared state read later by listeners, so
 * refreshWholeView must run before refreshLoginView.
 */
package com.tencent.wework.login.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.login.R;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.setting.controller.LoginServerSettingActivity;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import moai.oss.KvDefine;

/**
 * 微信登录授权界面，用户在此调用微信授权登录
 */
public class LoginWxAuthActivity extends SuperWxAuthActivity implements View.OnLayoutChangeListener {

    private static final String TAG = "LoginWxAuthActivity";
    /**
     * 常见问题页面地址，由客户端拼接 app_logo 参数
     */
    public static final String LOGIN_GUID_PROBLEM_URL = "https://gov.weixin.qq.com/setting_server_guide_h5?app_logo=";
    /**
     * Static, so it is shared by every instance in the process. checkAndShowAnimation sets it to
     * true and this class never resets it, so the launch fade-in plays at most once per process,
     * even across new instances of the screen.
     */
    private static boolean mNoShowLogo = false;
    /**
     * Read by initData. When the extra is absent the default is true, so the fade-in is requested
     * unless a caller passes false, for example through createIntent.
     */
    public static final String EXTRA_SHOW_LOGO_ANIMATION = "extra_show_logo_animation";
    public static final String EXTRA_IS_WECHAT_TO_PASSWORD = "extra_is_wechat_to_password";
    protected ConfigurableTextView mSecondLoginBtn;

    protected TextView mMoreTv;
    protected View mRootView;
    private RelativeLayout mAuthBtnsLayout;
    private RelativeLayout mDomainInfoLayout;
    private ClearableTextInputEditText mDomainInfoEditText;
    private TextInputLayout mDomainInfoInputLayout;
    private ConfigurableTextView mSaveDomainInfoBtn;
    private RelativeLayout mDomainInfoTopLayout;
    private RelativeLayout mLogoLayout;
    private TopBarView mTopBarView;
    private BigTitleView mBigTitle;
    private ImageView mNewLogo;
    //是否需要从`账号密码登录`界面切换到微信登录后显示AlertDialog
    private boolean mShowLoginTypeChangeDialog;
    /**
     * Copied from the intent in initData and cleared as soon as the animation set is built, so
     * checkAndShowAnimation does its work at most once per instance.
     */
    private boolean mShowLogoAnimate = false;
    /**
     * Set from the "scan_login" extra of a new intent and reset right after the simulated click,
     * so one intent triggers only one click.
     */
    private boolean mScanLogin = false;
    public static final String EXTRA_UI_TYPE = "extra_ui_type";
    //其他地方跳转到该界面时，传入退出的msg
    public static final String EXTRA_KICK_LOGOUT_MSG = "extra_kick_logout_msg";
    public static final String EXTRA_KICK_LOGOUT_REASON_CODE = "extra_logout_reason_code";
    /**
     * Read from EXTRA_KICK_LOGOUT_REASON_CODE only when a logout message is present, with -1 when
     * the extra is missing. Any value other than 8 or 5 gets the plain OK dialog.
     */
    private int reasonCode;
    protected ImageView mWWLogoView;
    protected TextView mMoreLoginTypesTv;
    protected View splitLineView;
    protected TextView mWarningTips;
    protected ConfigurableTextView mMainLoginBtn;
    /**
     * The login types bound to the main and second buttons by refreshLoginView. The click
     * listeners read these fields at click time, so a later refresh changes what a button does
     * without registering the listeners again. TYPE_UNKNOWN on a button opens a chooser dialog
     * instead of logging in.
     */
    protected LoginModeUtil.LoginType mMainLoginType = LoginModeUtil.LoginType.TYPE_UNKNOWN;
    protected LoginModeUtil.LoginType mSecondLoginType = LoginModeUtil.LoginType.TYPE_UNKNOWN;
    private ImageView mWeworkWatermark;

    /**
     * Kept in a field because the animation set is started from a Runnable posted 200 ms after it
     * is built.
     */
    private AnimatorSet mLaunchAnimSet = null;
    /**
     * One third of the screen height, recomputed in each onResume. onLayoutChange treats a change
     * in the root's bottom edge larger than this as the soft keyboard opening or closing.
     */
    private int keyHeight = 0;
    private TextView mUserHelp;
    private View mSplitHelpView;

    /**
     * Set by refreshWholeView. Every later step (alpha setup, animation lists, visibility, editor
     * action handling) branches on it.
     */
    enum ViewMode {
        DEFAULT, // 配置完了
        DOMAIN_INFO_INPUT, // 配置企业信息
        LOCAL_H5_LOGIN, //本地h5登录
    }

    protected View getRootView(){
        return mRootView;
    }
    /**
     * Stays DEFAULT until refreshWholeView runs in initView or onLoginConfigRefreshSucceed.
     */
    private ViewMode viewMode = ViewMode.DEFAULT;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen in
     * the task. The showLogoAnimation flag ends up in mShowLogoAnimate through initData.
     */
    public static Intent createIntent(Context context, boolean showLogoAnimation) {
        Intent intent = new Intent();
        intent.putExtra("popupAnimation", true);
        intent.putExtra(EXTRA_SHOW_LOGO_ANIMATION, showLogoAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, LoginWxAuthActivity.class);
        return intent;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, but after the first run the mShowLogoAnimate and mNoShowLogo
        // flags make checkAndShowAnimation do nothing.
        if (hasFocus) {
            checkAndShowAnimation();
        }
    }

    /**
     * Builds a fade on the "alpha" property. With show = true the fade goes from 0 to 1, otherwise
     * from 1 to 0, and it starts after delay ms and lasts dur ms. For example, (view, 900, 500,
     * true, null) keeps the view at 0 for 500 ms, then fades it in over 900 ms. A listener is
     * attached only when it is non-null.
     */
    private Animator genAlphaAnimator(View target, int dur, int delay, boolean show, Animator.AnimatorListener listener) {
        Animator a = ObjectAnimator.ofFloat(target, "alpha", show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
        a.setDuration(dur);
        a.setStartDelay(delay);
        a.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            a.addListener(listener);
        }
        return a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The login agreement is requested before super.onCreate runs.
        LoginAgreementActivity.Companion.showLoginAgreement(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        initData();
    }
    /**
     * Shows a dialog only when the intent carries a non-empty logout message. Reason code 8 goes
     * to deviceCleared. Reason code 5 gets a dialog whose positive button calls
     * onResetPasswordViewClicked. Any other code, including the -1 default, gets a single OK
     * dialog that can't be dismissed by touching outside. onNewIntent calls this again, so a
     * reused instance also shows a newly passed message.
     */
    private void initData() {
        mShowLogoAnimate = getIntent().getBooleanExtra(EXTRA_SHOW_LOGO_ANIMATION, true);
        String logoutMsg = getIntent().getStringExtra(EXTRA_KICK_LOGOUT_MSG);
        if (!TextUtils.isEmpty(logoutMsg)) {
            reasonCode = getIntent().getIntExtra(EXTRA_KICK_LOGOUT_REASON_CODE, -1);
            if (reasonCode == 8) {
                deviceCleared(R.string.common_tips, logoutMsg);
            } else if (reasonCode == 5) {
                DialogUtil.showCommonDialog(this, getString(R.string.common_tips),
                        logoutMsg, getString(R.string.login_password_reset),
                        getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击了重置密码
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    onResetPasswordViewClicked();
                                }
                            }
                        });
            } else {
                DialogUtil.showCommonDialog(this, logoutMsg, null,
                                WwUtil.getString(R.string.common_ok), null, null)
                        .setCanceledOnTouchOutside(false);
            }
            // Clears the logout message held by AccountHelper once it has been shown, with a
            // reason of 0.
            AccountHelper.setLogoutMsg(null, 0);
        }
    }

    /**
     * Sets the starting alpha of 0 for each view the launch animation fades in, per viewMode. The
     * views zeroed here must match the animators added in checkAndShowAnimation, or a view stays
     * invisible. The watermark is made visible and is hidden again when the delayed fades start.
     * In LOCAL_H5_LOGIN only the logo and the watermark are touched.
     */
    private void initViewWhenAnimate(){
        WwLog.d(TAG, "initViewWhenAnimate");
        mWWLogoView.setAlpha(0.0f);
        if (viewMode == ViewMode.DOMAIN_INFO_INPUT){
            mDomainInfoInputLayout.setAlpha(0.f);
            mSaveDomainInfoBtn.setAlpha(0.f);
            mTopBarView.setAlpha(0.f);
            mBigTitle.setAlpha(0.f);
            mNewLogo.setAlpha(0.f);
        }else if (viewMode == ViewMode.DEFAULT){
            mMainLoginBtn.setAlpha(0.0f);
            mMoreTv.setAlpha(0.0f);
            mMoreLoginTypesTv.setAlpha(0.0f);
            splitLineView.setAlpha(0.0f);
            mWarningTips.setAlpha(0.0f);
            mSecondLoginBtn.setAlpha(0.0f);
            mUserHelp.setAlpha(0.0f);
            mSplitHelpView.setAlpha(0.0f);
        }
        mWeworkWatermark.setVisibility(View.VISIBLE);
    }


    /**
     * The no-animation counterpart. It puts the same views straight at full alpha and hides the
     * watermark at once.
     */
    private void initViewWhenUnAnimated(){
        WwLog.d(TAG, "initViewWhenUnAnimated");
        mWWLogoView.setAlpha(1.0f);
        if (viewMode == ViewMode.DOMAIN_INFO_INPUT){
            mDomainInfoInputLayout.setAlpha(1.f);
            mSaveDomainInfoBtn.setAlpha(1.f);
            mTopBarView.setAlpha(1.f);
            mBigTitle.setAlpha(1.f);
            mNewLogo.setAlpha(1.f);
        }else if (viewMode == ViewMode.DEFAULT){
            mMainLoginBtn.setAlpha(1.0f);
            mMoreTv.setAlpha(1.0f);
            mMoreLoginTypesTv.setAlpha(1.0f);
            splitLineView.setAlpha(1.0f);
            mWarningTips.setAlpha(1.0f);
            mSecondLoginBtn.setAlpha(1.0f);
            mUserHelp.setAlpha(1.0f);
            mSplitHelpView.setAlpha(1.0f);
        }
        mWeworkWatermark.setVisibility(View.GONE);
    }

    /**
     * Sets the content view itself and returns null instead of a view. The status bar takes the
     * white top-bar color with light-mode text, matching isStatusBarLightColor.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.login_wexin_auth_layout);
        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), getTopBarBackgroundColor());
        setLightStatusBarTextColor();
        return null;
    }

    /**
     * Plays the launch fade-in once. Both flags are flipped before anything is built, so a focus
     * change during the 200 ms delay can't build a second set. Timeline after the post: the logo
     * fades in from 200 to 1100 ms, and every other view from 700 to 1600 ms. The watermark is
     * hidden when the mBigTitle or mMoreTv animator starts.
     */
    private void checkAndShowAnimation() {
        if (mShowLogoAnimate && !mNoShowLogo) {
            mShowLogoAnimate = false;
            mNoShowLogo = true;
            mLaunchAnimSet = new AnimatorSet();
            mLaunchAnimSet.setInterpolator(new DecelerateInterpolator());
            // Duration set on an AnimatorSet applies to every child, so 900 ms governs even if a
            // child is built with another duration. The per-child start delays are kept.
            mLaunchAnimSet.setDuration(900);
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(genAlphaAnimator(mWWLogoView, 900, 0, true, null));
            if (viewMode == ViewMode.DOMAIN_INFO_INPUT){
                animators.add(genAlphaAnimator(mDomainInfoInputLayout, 900, 500, true, null));
                animators.add(genAlphaAnimator(mSaveDomainInfoBtn, 900, 500, true, null));
                animators.add(genAlphaAnimator(mTopBarView, 900, 500, true, null));
                animators.add(genAlphaAnimator(mNewLogo, 900, 500, true, null));
                animators.add(genAlphaAnimator(mBigTitle, 900, 500, true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mWeworkWatermark.setVisibility(View.GONE);
                    }
                }));
            } else {
                animators.add(genAlphaAnimator(mMainLoginBtn, 900, 500, true, null));
                animators.add(genAlphaAnimator(mSecondLoginBtn, 900, 500, true, null));
                // The warning tips are faded in only when isAnXin() holds, the same condition
                // refreshLoginView uses for their visibility.
                if (isAnXin()) {
                    animators.add(genAlphaAnimator(mWarningTips, 900, 500, true, null));
                }
                animators.add(genAlphaAnimator(mMoreTv, 900, 500, true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mWeworkWatermark.setVisibility(View.GONE);
                    }
                }));
                if (isSupportMoreLoginTypes()){
                    animators.add(genAlphaAnimator(mMoreLoginTypesTv, 900, 500, true, null));
                    animators.add(genAlphaAnimator(splitLineView, 900, 500, true, null));
                }
                // The help link and its separator are faded in only when a help URL exists,
                // matching the visibility rule in refreshLoginView.
                if(!StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())){
                    animators.add(genAlphaAnimator(mUserHelp, 900, 500, true, null));
                    animators.add(genAlphaAnimator(mSplitHelpView, 900, 500, true, null));
                }
            }
            // playTogether starts all children at the same moment, so the stagger comes only from
            // each child's start delay.
            mLaunchAnimSet.playTogether(animators);
            if (mRootView != null){
                // Posting on mRootView delays the start by 200 ms after focus is gained.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLaunchAnimSet.start();
                    }
                }, 200);
            }
        }
    }

    /**
     * The order matters. refreshWholeView must set viewMode first because everything below reads
     * it, and the local H5 branch returns before any alpha setup or button binding.
     */
    @Override
    public void initView() {
        super.initView();
        refreshWholeView();
        if (do3rdLocalH5Login()) {
            WwLog.i(TAG, "do3rdLocalH5Login in initView");
            return;
        }

        // Same condition as in checkAndShowAnimation, so views start at alpha 0 exactly when the
        // fade-in will later run, and at full alpha otherwise.
        if (mShowLogoAnimate && !mNoShowLogo) {
            initViewWhenAnimate();
        } else {
            initViewWhenUnAnimated();
        }

        refreshLoginView();

        if (viewMode == ViewMode.DOMAIN_INFO_INPUT) {
            initTopBar();
            initBigTitle();
        }
    }

    /**
     * Returns true only when no login is in progress, the user isn't logged in, the top activity
     * isn't already a JsWebActivity, and viewMode is LOCAL_H5_LOGIN. It then hides the domain form
     * and starts the web login for the stored corp id. In every other case it returns false and
     * the caller builds the normal screen.
     */
    private boolean do3rdLocalH5Login() {
        if (!mLogining && !WwUtil.isLogined()) {
            if (WwUtil.getTopActivity() instanceof JsWebActivity) {
                WwLog.i(TAG, "top activity is JsWebActivity, will not pull up new login webview to doLocalH5Login");
                return false;
            }
            if (viewMode == ViewMode.LOCAL_H5_LOGIN) {
                mDomainInfoLayout.setVisibility(View.GONE);
                // refreshWholeView picks LOCAL_H5_LOGIN only when the stored domain info is
                // non-null with corpid above 0, so this corp id is positive here.
                do3rdLocalH5Login(Application.getInstance().GetSettingManager().getDomainsInfo().corpid, true);
                return true;
            }
        } else {
            WwLog.i(TAG, "isLogined, will not doLocalH5Login");
        }
        return false;
    }

    /**
     * Called only in DOMAIN_INFO_INPUT, so the visibility test shows the bar there. The right
     * button opens a two-item menu. The first item starts the server setting screen for
     * REQUEST_CODE_REFRESH_DOMAININSO. The second opens the common questions page.
     */
    private void initTopBar() {
        mTopBarView.setVisibility(viewMode == ViewMode.DOMAIN_INFO_INPUT ? View.VISIBLE : View.GONE);
        mTopBarView.setBackgroundResource(R.color.white);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_more_blue, null);
        // Resource id 0 removes the default background from the right button, leaving only the
        // blue icon.
        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setBackgroundResource(0);

        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View target, int buttonId) {
                if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
                    QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(LoginWxAuthActivity.this);
                    builder.addItem(new QMUIDialogMenuItemView.TextItemView(LoginWxAuthActivity.this, WwUtil.getString(R.string.login_setting_type_server_setting)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LoginServerSettingActivity.start(LoginWxAuthActivity.this, LoginServerSettingActivity.obtainIntent(LoginWxAuthActivity.this), RequestCode.REQUEST_CODE_REFRESH_DOMAININSO);
                        }
                    });
                    builder.addItem(new QMUIDialogMenuItemView.TextItemView(LoginWxAuthActivity.this, WwUtil.getString(R.string.login_setting_normal_question)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //常见问题
                            StringBuilder sb = new StringBuilder(LOGIN_GUID_PROBLEM_URL);
                            if (WwUtil.IS_GOV_PACKAGE) {
                                sb.append("zwwx");
                            } else {
                                sb.append("qywx");
                            }
                            WwLog.i(TAG, "onTopBarViewButtonClicked 常见问题,url=" + sb.toString());
                            CommonWebViewActivity.startWebActivityOnlyOpen("", sb.toString(), true, true);
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    private void initBigTitle() {
        mBigTitle.setMainTitle(WwUtil.getString(R.string.login_setting_server));
        mBigTitle.setSubTitle(WwUtil.getString(R.string.login_start_sub_title));
    }

    /**
     * Chooses viewMode in priority order. A local login file for a positive stored corp id wins
     * and returns early, leaving layout visibility and the save button untouched. Otherwise,
     * missing DomainInfo or an empty supported-type list gives DOMAIN_INFO_INPUT, and anything
     * else gives DEFAULT. The button layout and the domain form are shown only in their own mode.
     */
    private void refreshWholeView() {
        WwLoginKeys.DomainsInfo domainInfo = Application.getInstance().GetSettingManager().getDomainsInfo();
        if (domainInfo != null && domainInfo.corpid > 0 && isLocalLoginFileExist(String.valueOf(domainInfo.corpid))) {
            // In local H5 mode the second button is bound to third-party login.
            mSecondLoginType = LoginModeUtil.LoginType.TYPE_THIRD;
            viewMode = ViewMode.LOCAL_H5_LOGIN;
            return;
        }

        List<LoginModeUtil.LoginType> loginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_UNKNOWN);
        if (DomainInfo.get() == null || loginTypeList.size() == 0) {
            viewMode = ViewMode.DOMAIN_INFO_INPUT;
        } else {
            viewMode = ViewMode.DEFAULT;
        }
        ViewUtil.setViewVisibility(mAuthBtnsLayout, viewMode == ViewMode.DEFAULT);
        ViewUtil.setViewVisibility(mDomainInfoLayout, viewMode == ViewMode.DOMAIN_INFO_INPUT);
        // The save button is enabled and dimmed by the same non-empty-text test as
        // updateSaveDomainInfoBtnStatus, so the state is right even before any typing.
        ViewUtil.setViewEnable(mSaveDomainInfoBtn, !TextUtils.isEmpty(mDomainInfoEditText.getText()));
        setButtonAlpha(mSaveDomainInfoBtn, !TextUtils.isEmpty(mDomainInfoEditText.getText()));
    }

    /**
     * Binds supported login types to the two buttons in DEFAULT or LOCAL_H5_LOGIN mode, then sets
     * the footer links, separators and the main button's margin. An empty type list falls back to
     * TYPE_WEIXIN on the main button and TYPE_ACCOUNT on the second.
     */
    private void refreshLoginView() {
        if (viewMode == ViewMode.DOMAIN_INFO_INPUT) {
            return;
        }

        ViewUtil.setViewVisibility(mWarningTips, isAnXin());

        List<LoginModeUtil.LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_UNKNOWN);
        int count = supportLoginTypeList.size();
        // With two or more types the first two go to the buttons, then the second may be
        // overridden. For example, [ACCOUNT, SMS, THIRD] has three types without TYPE_WEIXIN, so
        // the second becomes TYPE_THIRD. [WEIXIN, ACCOUNT, THIRD] holds TYPE_THIRD with more than
        // two types, so the second becomes TYPE_UNKNOWN and opens a chooser. Four types without
        // TYPE_THIRD keep list[1].
        if (count >= 2) {
            ViewUtil.setViewVisible(mMainLoginBtn);
            ViewUtil.setViewVisible(mSecondLoginBtn);
            mMainLoginType = supportLoginTypeList.get(0);
            mSecondLoginType = supportLoginTypeList.get(1);
            if (count == 3 && !supportLoginTypeList.contains(LoginModeUtil.LoginType.TYPE_WEIXIN)) {
                //微信登录没打开时，第二个按钮显示第三方登录
                mSecondLoginType = LoginModeUtil.LoginType.TYPE_THIRD;
            } else if (count > 2 && supportLoginTypeList.contains(LoginModeUtil.LoginType.TYPE_THIRD)) {
                mSecondLoginType = LoginModeUtil.LoginType.TYPE_UNKNOWN;
            }
            LoginModeUtil.setLoginBtnText(mMainLoginType, mMainLoginBtn);
            LoginModeUtil.setLoginBtnText(mSecondLoginType, mSecondLoginBtn);
        } else if (count == 1) {
            ViewUtil.setViewVisible(mMainLoginBtn);
            ViewUtil.setViewGone(mSecondLoginBtn);
            mMainLoginType = supportLoginTypeList.get(0);
            LoginModeUtil.setLoginBtnText(supportLoginTypeList.get(0), mMainLoginBtn);
        } else {
            //默认微信登录在主按钮，账号密码登录在第二个按钮
            ViewUtil.setViewVisible(mMainLoginBtn);
            ViewUtil.setViewVisible(mSecondLoginBtn);
            mMainLoginType = LoginModeUtil.LoginType.TYPE_WEIXIN;
            mSecondLoginType = LoginModeUtil.LoginType.TYPE_ACCOUNT;
            mMainLoginBtn.setText(R.string.login_weixn);
            mSecondLoginBtn.setText(R.string.login_login_by_account);
        }

        if (isSupportMoreLoginTypes()) {
            ViewUtil.setViewVisible(mMoreLoginTypesTv);
            mMoreLoginTypesTv.setAlpha(1.f);
        } else {
            ViewUtil.setViewGone(mMoreLoginTypesTv);
        }

        if (!LocaleUtil.isHideServerSetting()) {
            ViewUtil.setViewVisible(mMoreTv);
        } else {
            ViewUtil.setViewGone(mMoreTv);
        }
        //显示登录帮助
        if (StringUtil.isNullOrEmpty(WwUtil.getHelpUrl())) {
            ViewUtil.setViewGone(mUserHelp);
        } else {
            ViewUtil.setViewVisible(mUserHelp);
        }

        // Both separators are reset to GONE first and shown again only for pairs of visible
        // neighbours, so a separator left over from an earlier refresh doesn't linger.
        ViewUtil.setViewGone(splitLineView);
        ViewUtil.setViewGone(mSplitHelpView);
        //如果新增了更多登录方式，则显示分割线
        if (ViewUtil.isViewVisible(mMoreLoginTypesTv) && ViewUtil.isViewVisible(mMoreTv)) {
            ViewUtil.setViewVisible(splitLineView);
            splitLineView.setAlpha(1.f);
        }
        // 帮助与更多都显示时，显示两者之间的分割线
        if (ViewUtil.isViewVisible(mMoreTv) && ViewUtil.isViewVisible(mUserHelp)) {
            ViewUtil.setViewVisible(mSplitHelpView);
        }

        // 有帮助了且有新的登录方式了，显示与新的登录方式之间的间隔线
        if (ViewUtil.isViewVisible(mMoreLoginTypesTv) && ViewUtil.isViewVisible(mUserHelp)) {
            ViewUtil.setViewVisible(splitLineView);
            splitLineView.setAlpha(1.f);
        }

        // The layout params are cast to LinearLayout.LayoutParams, so the main button's parent
        // must be a LinearLayout. With the second button hidden, the top margin is wr_btn_height
        // plus login_wx_btn_margin_top plus dp17. With both buttons shown it is wr_btn_height
        // alone.
        if (mSecondLoginBtn.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMainLoginBtn.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, WwUtil.getDimen(R.dimen.wr_btn_height)
                                + WwUtil.getDimen(R.dimen.login_wx_btn_margin_top) + WwUtil.getDimen(R.dimen.dp17),
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            mMainLoginBtn.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMainLoginBtn.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, WwUtil.getDimen(R.dimen.wr_btn_height), layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            mMainLoginBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds the screen for a reused instance by running initData and initView again. When the
     * new intent has "scan_login" set, it simulates a tap on mMoreTv, which goes to
     * onLoginConfigClicked.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        initData();
        initView();
        mScanLogin = intent.getBooleanExtra("scan_login", false);
        if (mScanLogin) {
            mMoreTv.performClick();
            mScanLogin = false;
        }
    }

    @Override
    public int getTopBarBackgroundColor(){
        return ContextCompat.getColor(this, R.color.qmui_config_color_white);
    }

    @Override
    public Boolean isStatusBarLightColor(){
        return true;
    }

    /**
     * Looks up every view and wires the listeners. The ids come from two different R classes, so
     * each lookup must use the class that defines its id.
     */
    @Override
    public void bindView() {
        mRootView = findViewById(R.id.root_layout);
        mMainLoginBtn = (ConfigurableTextView) findViewById(R.id.auth_btn);
        mSecondLoginBtn = (ConfigurableTextView) findViewById(com.veltevio.wxwork.R.id.phone_auth);
        mWWLogoView = (ImageView) findViewById(com.veltevio.wxwork.R.id.ww_logo);
        mMoreTv = (TextView) findViewById(R.id.more);
        mMoreLoginTypesTv = (TextView) findViewById(com.veltevio.wxwork.R.id.more_login_types);
        splitLineView = findViewById(com.veltevio.wxwork.R.id.split_line);
        mWarningTips = (TextView) findViewById(com.veltevio.wxwork.R.id.warning_tips);
        mWeworkWatermark = (ImageView) findViewById(com.veltevio.wxwork.R.id.launch_rtx_logo);

        mAuthBtnsLayout = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.auth_btn_layout);
        mDomainInfoLayout = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.domain_info_layout);
        mDomainInfoInputLayout = (TextInputLayout) findViewById(com.veltevio.wxwork.R.id.domain_info_wrapper);
        mDomainInfoEditText = (ClearableTextInputEditText) findViewById(com.veltevio.wxwork.R.id.domain_info_edit_text);
        mSaveDomainInfoBtn = (ConfigurableTextView) findViewById(com.veltevio.wxwork.R.id.save_domain_info_btn);
        mDomainInfoTopLayout = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.domain_info_top_layout);
        mLogoLayout = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.ww_logo_layout);
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mBigTitle = (BigTitleView) findViewById(R.id.big_title);
        mNewLogo = (ImageView) findViewById(com.veltevio.wxwork.R.id.ww_new_logo);
        mUserHelp = (TextView) findViewById(com.veltevio.wxwork.R.id.user_help);
        mSplitHelpView = findViewById(com.veltevio.wxwork.R.id.split_help);


        // Any touch that reaches the root hides the soft keyboard. Returning false leaves the
        // event to the root's normal handling.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });

        mDomainInfoEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Each text change re-evaluates whether the save button is enabled.
        mDomainInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveDomainInfoBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mDomainInfoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any of the send, next, done or go actions, or an Enter key-down, counts as
                // submit. In DEFAULT mode it is ignored, and otherwise it clicks the save button.
                // Every path returns false, so the keyboard's default handling for the action
                // still runs.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || ((keyEvent != null) && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
                    if (viewMode == ViewMode.DEFAULT) {
                        return false;
                    }
                    mSaveDomainInfoBtn.performClick();
                }
                return false;
            }
        });

        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginConfigClicked();
            }
        });

        // The listener reads mMainLoginType when clicked rather than when registered, so
        // refreshLoginView can rebind the button later.
        mMainLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginBtnOnClick(mMainLoginType, mMainLoginBtn);
            }
        });
        mSecondLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginBtnOnClick(mSecondLoginType, mSecondLoginBtn);
            }
        });
        mMoreLoginTypesTv.setOnClickListener(moreLoginTypeClickListener);
        mSaveDomainInfoBtn.setOnClickListener(saveDomainInfoClickListener);
        mUserHelp.setOnClickListener(helpClickListener);
    }

    /**
     * Enabled and at full alpha exactly when the field is non-empty. Text of only spaces still
     * enables the button, and saveDomainInfo then trims it to an empty string.
     */
    private void updateSaveDomainInfoBtnStatus() {
        ViewUtil.setViewEnable(mSaveDomainInfoBtn, !TextUtils.isEmpty(mDomainInfoEditText.getText()));
        setButtonAlpha(mSaveDomainInfoBtn, !TextUtils.isEmpty(mDomainInfoEditText.getText()));
    }

    private void handleLoginGuideClick() {
        String message;
        if ("GOV".equalsIgnoreCase(WwUtil.APP_TYPE)) {
            message = getString(com.veltevio.wxwork.R.string.login_guide_dialog_gov);
        } else {
            message = getString(com.veltevio.wxwork.R.string.login_guide_dialog_enterprise);
        }
        DialogUtil.showCommonDialog(this, getString(R.string.login_guide_get_agency),
                message, getString(R.string.common_ok), getString(R.string.login_guide_register_buy),
                (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        CommonWebViewActivity.startWebActivityOnlyOpen("", LoginGuideActivity.REGISTER_URL, true, true);
                        KvDefine.OFFICIAL_WEBSITE_REGISTRATION.report();
                    }
                });
        KvDefine.NO_ORGANIZATION_ENTRANCE.report();
    }

    /**
     * The flag is inverted: true disables and dims both login buttons and disables the links, and
     * false re-enables them. Re-enabling also resets both button texts from the bound types.
     * loginBtnOnClick passes true before a TYPE_WEIXIN or TYPE_THIRD login, and handleWxAuthFail
     * passes false.
     */
    @Override
    protected void updateAuthBtnStatus(boolean enable) {
        mMainLoginBtn.setEnabled(!enable);
        setButtonAlpha(mMainLoginBtn, !enable);
        mSecondLoginBtn.setEnabled(!enable);
        setButtonAlpha(mSecondLoginBtn, !enable);
        mMoreTv.setEnabled(!enable);
        mMoreLoginTypesTv.setEnabled(!enable);
        splitLineView.setEnabled(!enable);

        if (!enable) {
            LoginModeUtil.setLoginBtnText(mMainLoginType, mMainLoginBtn);
            LoginModeUtil.setLoginBtnText(mSecondLoginType, mSecondLoginBtn);
        }
    }

    /**
     * Dispatches on the login type. TYPE_WEIXIN and TYPE_THIRD lock the buttons first, then start
     * their login. TYPE_UNKNOWN opens the chooser. TYPE_ACCOUNT and TYPE_SMS open the account
     * login screen with login type 0 or 1. Any other type does nothing.
     */
    private void loginBtnOnClick(LoginModeUtil.LoginType type, ConfigurableTextView loginView) {
        if (type == LoginModeUtil.LoginType.TYPE_WEIXIN || type == LoginModeUtil.LoginType.TYPE_THIRD) {
            updateAuthBtnStatus(true);
            if (type == LoginModeUtil.LoginType.TYPE_WEIXIN) {
                handleWeixinLogin();
            } else {
                handle3rdAppLogin();
            }
        } else if (type == LoginModeUtil.LoginType.TYPE_UNKNOWN) {
            handleClickUnknownType();
        } else if (type == LoginModeUtil.LoginType.TYPE_ACCOUNT) {
            startAccountLoginActivity(0);
        } else if (type == LoginModeUtil.LoginType.TYPE_SMS) {
            startAccountLoginActivity(1);
        }
    }

    /**
     * Builds one menu item per type returned by getSupportLoginTypeList(TYPE_WEIXIN). The menu
     * index equals the list position, so the lambda maps a tap back to its type and calls
     * loginBtnOnClick again. A TYPE_UNKNOWN entry in that list would open another chooser.
     */
    private void handleClickUnknownType() {
        final List<LoginModeUtil.LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_WEIXIN);
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
        for (int i = 0; i < supportLoginTypeList.size(); i++) {
            LoginModeUtil.LoginType type = supportLoginTypeList.get(i);
            builder.addItem(new QMUIDialogMenuItemView.TextItemView(this, LoginModeUtil.getLocalButtonTipsByType(type)), (dialog, index) -> {
                dialog.dismiss();
                loginBtnOnClick(supportLoginTypeList.get(index), null);
            });
        }
        builder.create().show();
    }

    /**
     * Passes loginType as "extra_login_type" (0 for account, 1 for SMS) with the top bar turned
     * on. FLAG_FORCE_NOT_FULLSCREEN is set on this window before the new screen starts.
     */
    private void startAccountLoginActivity(int loginType) {
        Intent intent;
        intent = LocalLoginAuthActivity.createIntent(this, false, false);
        intent.putExtra("extra_top_bar_visibility", true);
        intent.putExtra("extra_login_type", loginType);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(intent);
    }

    /**
     * With two or fewer supported types there is nothing beyond the two buttons, so it only
     * refreshes the buttons. Otherwise the menu lists the types from index 2 onward, the ones not
     * already bound to a button. Each item captures its own type.
     */
    private View.OnClickListener moreLoginTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<LoginModeUtil.LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_UNKNOWN);
            if (supportLoginTypeList.size() <= 2) {
                //当前条件不符合，直接展示
                refreshLoginView();
                return;
            }

            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(LoginWxAuthActivity.this);
            for (int i = 2; i < supportLoginTypeList.size(); i++) {
                LoginModeUtil.LoginType currLoginType = supportLoginTypeList.get(i);
                builder.addItem(new QMUIDialogMenuItemView.TextItemView(LoginWxAuthActivity.this,
                                LoginModeUtil.getLocalButtonTipsByType(currLoginType)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loginBtnOnClick(currLoginType,null);
                            }
                        });
            }
            builder.create().show();
        }
    };

    /**
     * Re-runs mode selection after the login config changes. It stops for the domain form or after
     * handing off to the local H5 login. It rebinds the buttons when TYPE_WEIXIN or third-party
     * login is supported, restarts login when only account login is supported, and does nothing if
     * none is supported.
     */
    @Override
    protected void onLoginConfigRefreshSucceed() {
        refreshWholeView();
        if (viewMode == ViewMode.DOMAIN_INFO_INPUT) {
            return;
        }
        if (do3rdLocalH5Login()) {
            WwLog.i(TAG, "do3rdLocalH5Login in onLoginConfigRefreshSucceed");
            return;
        }

        final boolean weixinSupport = LoginModeUtil.getWeiXinLoginType().isSupport();
        final boolean thirdSupport = LoginModeUtil.getThirdLoginType().isSupport();
        if (weixinSupport || thirdSupport) {
            refreshLoginView();
        } else if (LoginModeUtil.getAccountLoginType().isSupport()) {
            //仅支持账号密码登录时，重新进入登录页
            checkShowDialog();
        }
    }

    /**
     * With mShowLoginTypeChangeDialog set, login restarts only after the user confirms the
     * reminder. Otherwise it restarts at once, passing the pad flag. Either way this screen
     * finishes after starting the login activity.
     */
    private void checkShowDialog() {
        if (mShowLoginTypeChangeDialog) {
            DialogUtil.showCommonDialog(this, getString(R.string.reminder),
                    getString(R.string.login_type_changed),
                    getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeworkUtil.startLoginActivity(LoginWxAuthActivity.this, false);
                            LoginWxAuthActivity.this.finish();
                        }
                    });
        } else {
            WeworkUtil.startLoginActivity(this, false, WwUtil.isPad());
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password, bind account or enterprise info result closes this page too.
        if (requestCode == RequestCode.REQUEST_CODE_MODIFY_PASSWORD || requestCode == RequestCode.REQUEST_CODE_WX_LOGIN_BIND_ACCOUNT || requestCode == RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO) {
            if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        }
    }

    /**
     * 保存域名信息
     */
    private void saveDomainInfo() {
        // The entered domain is trimmed before saving. On success a pad finishes and restarts
        // login. Other devices clear the change-dialog flag and re-run
        // onLoginConfigRefreshSucceed, posted to the main thread because it updates views.
        String domainInfo = mDomainInfoEditText.getText().toString().trim();
        saveOrgDomain(domainInfo, mSaveDomainInfoBtn, new OnSaveOrgDomainListener() {
            @Override
            public void success() {
                if (WwUtil.isPad()) {
                    finish();
                    //pad需要重新登录
                    WeworkUtil.startLoginActivity(LoginWxAuthActivity.this, true, true);
                } else {
                    mShowLoginTypeChangeDialog = false;
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginConfigRefreshSucceed();
                        }
                    });
                }
            }
        });
    }

    /**
     * keyHeight is recomputed on each resume, and the layout listener is added to the root view
     * here. If the user comes back from a successful forgotten-password flow, account login (type
     * 0) opens at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        keyHeight = WwUtil.getScreenHeight() / 3;
        mRootView.addOnLayoutChangeListener(this);


        if (ConfigFactory.isFromForgetPwdSuccess()) {
            startAccountLoginActivity(0);
        }
    }

    /**
     * Acts only on the domain form. The keyboard is detected from the root's bottom edge. For
     * example, on a 1920 px screen keyHeight is 640, so a bottom moving from 1920 to 1100 (a drop
     * of 820) counts as the keyboard opening. A rise of more than 640 counts as closing. Zero
     * bottoms, as seen on a first layout, are skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (viewMode != ViewMode.DOMAIN_INFO_INPUT) return;
        if ((oldBottom != 0) && (bottom != 0) && (oldBottom - bottom > keyHeight)) {
            //软键盘弹出
        } else if ((oldBottom != 0) && (bottom != 0) && (bottom - oldBottom > keyHeight)) {
            //软键盘收起
        }
    }

    private void adjustMarginTopWhenKeyboardShow(int topMargin){
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        topLp.setMargins(0, topMargin, 0, 0);
        mDomainInfoTopLayout.setLayoutParams(topLp);

        RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        logoLp.setMargins(0,topMargin,0,0);
        if (topMargin==0)
            logoLp.addRule(RelativeLayout.ABOVE, com.veltevio.wxwork.R.id.center_anchor);
        mLogoLayout.setLayoutParams(logoLp);
    }


    /**
     * After the base failure handling, the login buttons are unlocked again and their texts
     * restored.
     */
    @Override
    protected void handleWxAuthFail() {
        super.handleWxAuthFail();
        updateAuthBtnStatus(false);
    }

    private boolean isSupportMoreLoginTypes() {
        //暂不支持更多登录方式
        return false;
    }

    /**
     * 保存企业域名信息点击事件
     */
    private View.OnClickListener saveDomainInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveDomainInfo();
        }
    };

    /**
     *手动配置企业信息点击事件
     */
    private View.OnClickListener manualSetDomainInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoginConfigClicked(false);
        }
    };

    /**
     * Opens the help URL in a web page. refreshLoginView shows this link only when that URL is
     * non-empty.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsWebActivity.startWebActivityForCommon(mContext, "", WwUtil.getHelpUrl());
        }
    };

    /**
     * Reports the screen as full screen. startAccountLoginActivity sets FLAG_FORCE_NOT_FULLSCREEN
     * on this window before leaving it.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    public static class LoginWxUiType {
        public static final int UI_TYPE_LOGIN = 100;
        public static final int UI_TYPE_SPLASH = 101;
    }
}
