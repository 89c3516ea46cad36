/*
 * Lets the user choose how the client finds its server before login: either by an organization
 * domain or by hand-entered intranet and extranet host/port pairs. The choice is applied through
 * LocalLoginEngine. initData reads the launch extras and picks the mode, initView fills the fields
 * from stored values, and updateConfigType shows the matching panel. Each text change re-checks
 * whether the top bar's finish button may be enabled. Finish, or a scanned QR result, runs
 * clickNextAction, which records whether anything changed, schedules a delayed progress dialog and
 * calls the domain path or the IP/port path; their callbacks dismiss the dialog and, on success,
 * finish with RESULT_OK only if the setting changed.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.login.model.DomainConfig;
import com.tencent.wework.setting.controller.debug.DebugAnalyseActivity;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

/**
 * Implements TextWatcher so that this one instance listens to all five edit fields and refreshes
 * the finish button on each edit.
 */
public class LoginConfigActivity extends LightSuperActivity implements TextWatcher {

    private static final String TAG = "LoginConfigActivity";

    /**
     * Bound by ButterKnife in bindView, so this and the other bound views are null until that
     * call.
     */
    @BindView(com.tencent.wework.login.R.id.topbar)
    TopBarView mTopbar;

    private WWProgressDialog mProgressDialog;

    /**
     * Selects the visible panel and which submit path clickNextAction takes. It is set in initData
     * and may later be flipped by onActivityResult or autoLogin, each time followed by
     * updateConfigType.
     */
    private boolean mIsConfigByOrgDomain;
    /**
     * Snapshot taken in clickNextAction before the request starts. The success callbacks copy it
     * into the result extra and call setResult(RESULT_OK) only when it is true.
     */
    private boolean hasChanged = false;
    /**
     * Set when an IP/port request starts and cleared only in its callback, so a second finish tap
     * during a pending request returns early.
     */
    private boolean isFetchingLoginConfig = false;
    /**
     * Read from the "scan_login" extra; when true, initData opens the scanner at once.
     */
    private boolean isScanLogin;
    Context activityContext = this;

    /**
     * Request code for the type picker; onActivityResult tells it apart from the scanner result,
     * which arrives under 1001.
     */
    private static final int REQUST_CODE_FOR_TYPE = 0x64;
    /**
     * Delay applied both when showing and when dismissing the progress dialog.
     */
    private static final long DIALOG_DELAY_TIME = 1000L;

    public static final String EXTRA_IS_FROM_SETTING = "extra_is_from_setting";
    public static final String EXTRA_KEY_HAS_CHANGED = "extra_key_has_changed";
    public static final String EXTRA_KEY_IS_CONFIG_BY_ORGDOAMIN = "isConfigByOrgDomain";


    /**
     * Uptime of the previous ACTION_UP on the top bar, used to measure the gap to the next tap.
     */
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 800;

    /**
     * Count of consecutive top-bar taps that each came within MIN_CLICK_INTERVAL of the previous
     * one; a slower tap resets it to 0.
     */
    private int mSecretNumber = 0;
    /**
     * From EXTRA_IS_FROM_SETTING. It picks the back versus delete icon, the title colour and the
     * status bar setup. Its negation is passed as the first argument to LocalLoginEngine. It also
     * decides whether a domain success saves login info for the current profile.
     */
    private boolean mIsFromSetting;

    @BindView(R.id.login_config_type_view)
    CommonItemView mConfigTypeView;

    /**
     * Opens the scanner. onActivityResult treats request code 1001 as the scanner result and hands
     * it to autoLogin.
     */
    @OnClick(R.id.scan_input)
    void onScanInput() {
        LoginScannerActivity.startScannerFromLoginConfig(this);
    }

    @BindView(R.id.org_domain_container)
    LinearLayout mOrgDomainContainer;
    @BindView(R.id.org_domain_item_view)
    CommonEditTextItemView mOrgDomainItemView;

    @BindView(R.id.server_setting_container)
    LinearLayout mServerSettingContainer;
    @BindView(R.id.intranet_host_setting_item_view)
    CommonEditTextItemView mIntranetHostItemView;
    @BindView(R.id.intranet_port_setting_item_view)
    CommonEditTextItemView mIntranetPortItemView;
    @BindView(R.id.extranet_host_setting_item_view)
    CommonEditTextItemView mExtranetHostItemView;
    @BindView(R.id.extranet_port_setting_item_view)
    CommonEditTextItemView mExtranetPortItemView;

    /**
     * 120dp converted to pixels in initView, then given to the four server-setting labels so their
     * edit fields line up.
     */
    private int mLabelWidth;


    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.login_config_layout);
        return null;
    }

    @Override
    public void initView() {
        // mLabelWidth must be computed here, before initServerSettingViews reads it.
        super.initView();
        mLabelWidth = QMUIDisplayHelper.dp2px(this, 120);
        initTopBar();

        mConfigTypeView.showTopDivider(true);
        mConfigTypeView.setContentInfo(WwUtil.getString(com.tencent.wework.login.R.string.login_setting_server));
        mConfigTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(LoginConfigTypeActivity.createIntent(LoginConfigActivity.this, mIsConfigByOrgDomain), REQUST_CODE_FOR_TYPE);
            }
        });

        // Prefills the domain field from the stored agency name; initOrgDomainView decides whether
        // it is actually shown.
        initOrgDomainView(ConfigFactory.getAgencyName());

        // In domain mode the server fields start blank. The ports are passed as 0, which
        // initServerSettingViews renders as empty text so the hint shows.
        initServerSettingViews(
                mIsConfigByOrgDomain ? "" : LocalLoginEngine.getIntranetHost(),
                mIsConfigByOrgDomain ? 0 : LocalLoginEngine.getIntranetPort(),
                mIsConfigByOrgDomain ? "" : LocalLoginEngine.getExtranetHost(),
                mIsConfigByOrgDomain ? 0 : LocalLoginEngine.getExtranetPort());

        // Runs last so the panel visibility and the finish button state reflect the text just
        // loaded.
        updateConfigType();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WwUtil.USE_WHITE_UI) {
            setLightStatusBarTextColor();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so it does not stay attached to the destroyed
        // activity.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initTopBar() {
        // The status bar is adjusted only when opened from settings; the login flow keeps the base
        // styling.
        if (this.mIsFromSetting) {
            this.adjustSystemStatusBar(Boolean.valueOf(false), Integer.valueOf(WwUtil.getColor(com.tencent.wework.login.R.color.top_bar_bacground_color)), Boolean.valueOf(false));
        }
        mTopbar.setTitleColor(ContextCompat.getColor(this, mIsFromSetting ? com.tencent.wework.login.R.color.top_bar_text_color : com.tencent.wework.login.R.color.top_bar_blue_text_color));
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, mIsFromSetting ? com.tencent.wework.login.R.drawable.svg_topbar_icon_back : R.drawable.svg_topbar_icon_delete_before_login, -1);
        mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, WwUtil.getString(com.tencent.wework.login.R.string.finish));
        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int which) {
                if (which == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                } else if (which == TopBarView.ButtonID.RIGHT_BUTTON1) {
                    clickNextAction(false);
                }
            }
        });

        // Hidden entry to DebugAnalyseActivity. A tap after a pause resets the count to 0, and
        // each further tap within 800 ms adds one. So the 2nd, 3rd and 4th quick taps make 1, 2,
        // 3, and the fourth quick tap opens the screen. Later quick taps push the count past 3 and
        // do not reopen it.
        mTopbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long nowTime = SystemClock.uptimeMillis();
                    long temp = nowTime - mLastClickTime;
                    mLastClickTime = nowTime;
                    if (temp < MIN_CLICK_INTERVAL) {
                        mSecretNumber++;
                        if (3 == mSecretNumber) {
                            startActivity(new Intent(LoginConfigActivity.this, DebugAnalyseActivity.class));
                        }
                    } else {
                        mSecretNumber = 0;
                    }
                }
                // Consumes every touch delivered to the bar view itself.
                return true;
            }
        });
        if(!mIsFromSetting) {
            mTopbar.setDefaultWhiteStyle("");
        }
        // Starts disabled; updateConfigType later enables it if the prefilled text is already
        // enough.
        updateConfirmButton(false);
    }


    protected final void updateConfirmButton(boolean enabled) {
        mTopbar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, enabled);
    }


    /**
     * Shared submit path. isAutoLogin is false from the finish button and true from a scanned QR
     * code; it changes only how results are reported. Nothing happens when
     * checkNetWorkConnected(true) reports no connection.
     */
    private void clickNextAction(boolean isAutoLogin) {
        if (!this.checkNetWorkConnected(true)) {
            return;
        }
        // Compared against the stored values before the request runs; the callbacks read this
        // snapshot when building the result.
        hasChanged = checkHasChange();

        showProgress();

        if (mIsConfigByOrgDomain) {
            loginByOrgDomain(isAutoLogin);
        } else {
            loginByIpPort(isAutoLogin);
        }
    }

    /**
     * Posts the show to the main thread after DIALOG_DELAY_TIME. The dialog is created once and
     * reused by later calls. The show is skipped if the activity is finishing, and a
     * BadTokenException, raised when the window is no longer valid, is only logged.
     */
    private void showProgress() {
        Threads.runOnMainThread(new Runnable() {
            public void run() {
                if (null == mProgressDialog) {
                    mProgressDialog = DialogUtil.showCustomProgressDialog(LoginConfigActivity.this, WwUtil.getString(com.tencent.wework.login.R.string.common_waiting));
                }
                if (null != mProgressDialog && !isFinishing()) {
                    try {
                        mProgressDialog.show();
                    } catch (WindowManager.BadTokenException badTokenException) {
                        WwLog.e(TAG, "WindowManagerBad ", badTokenException.toString());
                    }
                }
            }
        }, DIALOG_DELAY_TIME);
    }

    /**
     * Domain mode compares trimmed text without regard to case, so stored "Corp" and typed " corp
     * " count as unchanged. IP/port mode compares hosts without regard to case but untrimmed, and
     * compares ports as parsed integers. The first differing field returns true.
     */
    private boolean checkHasChange() {
        if (mIsConfigByOrgDomain) {
            return !ConfigFactory.getAgencyName().trim()
                    .equalsIgnoreCase(mOrgDomainItemView.getContentEditTextView().getText().toString().trim());
        } else {
            if(!LocalLoginEngine.getIntranetHost().equalsIgnoreCase(getIntrnetHost()))
            {
                return true;
            } else if( LocalLoginEngine.getIntranetPort() != getIntranetPort()){
                return true;
            } else if(!LocalLoginEngine.getExtranetHost().equalsIgnoreCase(getExtrnetHost())){
                return true;
            } else if( LocalLoginEngine.getExtranetPort() != getExtranetPort()){
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the finish button for the duration of the request; the callback re-enables it
     * before handling the result.
     */
    private void loginByOrgDomain(final boolean isAutoLogin) {
        updateConfirmButton(false);
        String agencyName = getOrgDomain();
        LocalLoginEngine.fetchDomainByAgencyName(!mIsFromSetting, agencyName, new LocalLoginEngine.AgencyCallback() {
            @Override
            public void onCallback(int errType, String serverErrMsg) {
                updateConfirmButton(true);
                dismissProgressDialog();
                // 0 means success. On failure, auto-login always shows the fixed dialog. Manual
                // submits show a dialog for -1001, with the server message or a default text if it
                // is empty; any other code shows the raw server message as a toast.
                if (0 == errType) {
                    final Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY_HAS_CHANGED, hasChanged);
                    if (hasChanged) {
                        setResult(Activity.RESULT_OK, intent);
                    }
                    // The success toast is posted after finish() through a main-thread toast
                    // helper, so it can outlive the screen.
                    finish();
                    if (isAutoLogin) {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_success);
                    }
                    // Only when opened from settings is the current profile's login info saved
                    // after success.
                    if (mIsFromSetting) {
                        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
                        Application.getInstance().GetLoginConfigManager().saveLocalLoginInfo(profile);
                    }
                } else {
                    if (isAutoLogin) {
                        showAutoLoginByDomainErrorDialog();
                    } else if (-1001 == errType) {
                        String toast = StringUtil.isNullOrEmpty(serverErrMsg) ?
                                getString(com.tencent.wework.login.R.string.login_org_domain_common_error_tips) : serverErrMsg;
                        DialogUtil.showCommonDialog(LoginConfigActivity.this,
                                getString(com.tencent.wework.login.R.string.reminder),
                                toast,
                                getString(com.tencent.wework.login.R.string.common_ok),
                                null);
                    } else {
                        ToastUtil.showLongToastAtMainThread(serverErrMsg);
                    }
                }
            }
        });
    }

    @NotNull
    private String getOrgDomain() {
        return this.mOrgDomainItemView.getContentEditTextView().getText().toString().toLowerCase(Locale.ROOT).trim();
    }

    private void showAutoLoginByDomainErrorDialog() {
        DialogUtil.showCommonDialog(LoginConfigActivity.this,
                getString(com.tencent.wework.login.R.string.reminder),
                getString(com.tencent.wework.login.R.string.login_org_domain_auto_login_error_tips),
                getString(com.tencent.wework.login.R.string.common_ok),
                null);
    }

    /**
     * Before the request it stores login type 0x1 and clears the agency name, so stored
     * domain-mode state is dropped even if the request then fails. detectAgentDomainCache receives
     * both raw host strings.
     */
    private void loginByIpPort(final boolean isAutoLogin) {
        {
            WwLog.log(Log.INFO, TAG, "loginByIpPort, isAutoLogin: " + isAutoLogin);
            // Drops a repeat submit while a previous IP/port request has not called back.
            if (isFetchingLoginConfig) {
                WwLog.log(Log.INFO, TAG, "loginByIpPort isFetchingLoginConfig");
                return;
            }
            isFetchingLoginConfig = true;
            ConfigFactory.setLoginSettingType(0x1);
            ConfigFactory.setAgencyName("");
            LoginService.detectAgentDomainCache(getIntrnetHost(), getExtrnetHost());
            // Ports are sent as the integers parsed from the fields, not as the raw text.
            LocalLoginEngine.setDomain(!mIsFromSetting,
                    getIntrnetHost(),
                    getIntranetPort(),
                    getExtrnetHost(),
                    getExtranetPort(),
                    new LocalLoginEngine.IFetchDomainsCallback() {
                        @Override
                        public void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainsInfo) {
                            updateConfirmButton(true);
                            dismissProgressDialog();
                            isFetchingLoginConfig = false;
                            WwLog.log(Log.INFO, TAG, "loginByIpPort, serverCode: " + serverCode + ", localCode: " + localCode + ", step: " + step);
                            boolean showErrorDialog = true;
                            // Codes 0, 161, 162 and 163 fall through to the same branch and count
                            // as success. 155 and 154 each show their own toast and return before
                            // the generic failure handling. Every other code is a failure.
                            switch (serverCode) {
                                case 0:
                                    // 成功
                                case 161:
                                case 162:
                                case 163:
                                    showErrorDialog = false;
                                    break;
                                case 155:
                                    // 网络不通
                                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.login_config_failed_network_error);
                                    return;
                                case 154:
                                    // 公钥错误
                                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.login_config_failed_no_pub_key);
                                    return;
                                default:
                                    break;
                            }
                            // A failure from a scan shows a dialog; a manual failure shows a
                            // toast. In both cases the screen stays open.
                            if (showErrorDialog) {
                                if (isAutoLogin) {
                                    showAutoLoginByIpPortErrorDialog();
                                } else {
                                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_failed);
                                }
                                return;
                            }
                            // When the server asks for confirmation, finishing waits for the
                            // user's answer in handleConfirmDialog.
                            if (domainsInfo.needConfirmLogin) {
                                handleConfirmDialog(domainsInfo);
                            } else {
                                // Stores the corp RSA key before leaving, the same step the
                                // confirm dialog takes on acceptance.
                                ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                                final Intent intent = new Intent();
                                intent.putExtra(EXTRA_KEY_HAS_CHANGED, hasChanged);
                                if (hasChanged) {
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                finish();
                                if (isAutoLogin) {
                                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_success);
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Posted with the same DIALOG_DELAY_TIME as showProgress. The dialog reference is kept, so a
     * later submit reuses the same instance.
     */
    private void dismissProgressDialog() {
        Threads.runOnMainThread(new Runnable() {
            public void run() {
                if (null != mProgressDialog) {

                    try {
                        mProgressDialog.dismiss();
                    } catch (WindowManager.BadTokenException badTokenException) {
                        WwLog.e(TAG, "WindowManagerBad ", badTokenException.toString());
                    }

                }
            }
        }, DIALOG_DELAY_TIME);
    }

    private void showAutoLoginByIpPortErrorDialog() {
        DialogUtil.showCommonDialog(LoginConfigActivity.this,
                getString(com.tencent.wework.login.R.string.reminder),
                getString(com.tencent.wework.login.R.string.login_ip_port_auto_login_error_tips),
                getString(com.tencent.wework.login.R.string.common_ok),
                null);
    }

    /**
     * Shows the agency name, corp name and full name for the user to confirm; a null argument is
     * replaced by an empty instance so the dialog can still read its fields.
     * fetchDomainsConfirmLogin receives true only for the positive button. The negative button
     * resets HostInfo to empty hosts and port 0 and stays on the screen. Otherwise it stores the
     * agency name and RSA key, sets the result when changed, and finishes.
     */
    public void handleConfirmDialog(WwLoginKeys.DomainsInfo domainsInfo) {

        if (domainsInfo == null) {
            domainsInfo = new WwLoginKeys.DomainsInfo();
        }
        final WwLoginKeys.DomainsInfo finalDomainsInfo = domainsInfo;
        DialogUtil.showCommonInfoListDialog(LoginConfigActivity.this,
                WwUtil.getString(com.tencent.wework.login.R.string.dialog_confirm_title),
                WwUtil.getString(com.tencent.wework.login.R.string.common_ok),
                WwUtil.getString(com.tencent.wework.login.R.string.common_cancel),
                domainsInfo.corpAgencyName,
                domainsInfo.corpName,
                domainsInfo.corpFullName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalLoginEngine.fetchDomainsConfirmLogin(!mIsFromSetting, which == DialogInterface.BUTTON_POSITIVE);
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            HostInfo.setHostInfo("", 0, "", 0);
                        } else {
                            LocalLoginEngine.UpdateCurrentAgencyName(finalDomainsInfo.corpAgencyName);
                            ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_KEY_HAS_CHANGED, hasChanged);
                            if (hasChanged) {
                                setResult(Activity.RESULT_OK, intent);
                            }
                            finish();
                        }
                    }
                });
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        this.isScanLogin = getIntent().getBooleanExtra("scan_login", false);
        mIsConfigByOrgDomain = getIntent().getBooleanExtra(EXTRA_KEY_IS_CONFIG_BY_ORGDOAMIN, !WwConfig.isLoginConfigByIpPort());
        if (mIsConfigByOrgDomain) {
            mIsConfigByOrgDomain = !WwConfig.isLoginConfigByIpPort();
        }
        mIsFromSetting = getIntent().getBooleanExtra(EXTRA_IS_FROM_SETTING, false);
        if (isScanLogin) {
            onScanInput();
        }
    }

    @Override
    public void bindView() {
        // Must run before any access to the @BindView fields; it also wires the @OnClick handler
        // for the scan button.
        ButterKnife.bind(this);
    }

    /**
     * Switches the UI to the current mode: one container is shown and the other hidden, and the
     * scan button appears only in IP/port mode. The finish button is re-evaluated because each
     * mode requires different fields.
     */
    private void updateConfigType() {
        final Drawable drawable = getResources().getDrawable(com.tencent.wework.login.R.drawable.setting_next_normal);
        mConfigTypeView.setButtonOne(drawable);
        mConfigTypeView.setButtonTwo(WwUtil.getString(mIsConfigByOrgDomain ? com.tencent.wework.login.R.string.login_setting_type_org_domain : com.tencent.wework.login.R.string.login_setting_type_server_setting_manual));

        mOrgDomainContainer.setVisibility(mIsConfigByOrgDomain ? View.VISIBLE : View.GONE);
        mServerSettingContainer.setVisibility(!mIsConfigByOrgDomain ? View.VISIBLE : View.GONE);
        findViewById(R.id.scan_input).setVisibility(mIsConfigByOrgDomain ? View.GONE : View.VISIBLE);
        updateConfirmButton(isConfirmButtonEnabled());
    }

    private void initOrgDomainView(String agencyName) {
        mOrgDomainItemView.showTopDivider(true);

        // Prefills only a non-blank name, and only when the config is not IP/port; the cursor is
        // placed after the text.
        if (!TextUtil.isNullOrEmptyWithTrim(agencyName) && !WwConfig.isLoginConfigByIpPort()) {
            mOrgDomainItemView.setContentEditText(agencyName);
            mOrgDomainItemView.getContentEditTextView().setSelection(agencyName.length());
        }
        mOrgDomainItemView.setContentEditTextHint(getString(com.tencent.wework.login.R.string.login_org_domain_input_hint));
        mOrgDomainItemView.addTextChangedListener(this);
    }

    /**
     * Ports of 0 or less become empty text so the hint shows instead of "0". Both host fields get
     * mHostFocusChangeListener, which normalizes the text when focus leaves.
     */
    private void initServerSettingViews(String innerHost, int innerPort, String outerHost, int outerPort) {
        //内网IP
        mIntranetHostItemView.showTopDivider(true);
        mIntranetHostItemView.setLabelWidth(mLabelWidth);
        mIntranetHostItemView.setContentEditText(innerHost);
        mIntranetHostItemView.setContentEditTextHint(getString(com.tencent.wework.login.R.string.setting_detail_host_hints_setting));
        mIntranetHostItemView.setLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mIntranetHostItemView.addTextChangedListener(this);
        mIntranetHostItemView.setOnContentEditorFocusChangeListener(mHostFocusChangeListener);
        //内网端口
        mIntranetPortItemView.showTopDivider(false);
        mIntranetPortItemView.setLabelWidth(mLabelWidth);
        mIntranetPortItemView.setLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (innerPort > 0) {
            mIntranetPortItemView.setContentEditText(String.valueOf(innerPort));
        } else {
            mIntranetPortItemView.setContentEditText("");
        }
        mIntranetPortItemView.setContentEditTextHint(getString(com.tencent.wework.login.R.string.setting_detail_port_hints_setting));
        mIntranetPortItemView.addTextChangedListener(this);
        //外网IP
        mExtranetHostItemView.showTopDivider(true);
        mExtranetHostItemView.setLabelWidth(mLabelWidth);
        mExtranetHostItemView.setContentEditText(outerHost);
        mExtranetHostItemView.setLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mExtranetHostItemView.setContentEditTextHint(getString(com.tencent.wework.login.R.string.setting_detail_host_hints_setting));
        mExtranetHostItemView.addTextChangedListener(this);
        mExtranetHostItemView.setOnContentEditorFocusChangeListener(mHostFocusChangeListener);
        // 外网端口号
        mExtranetPortItemView.showTopDivider(false);
        mExtranetPortItemView.setLabelWidth(mLabelWidth);
        mExtranetPortItemView.setLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (outerPort > 0) {
            mExtranetPortItemView.setContentEditText(String.valueOf(outerPort));
        } else {
            mExtranetPortItemView.setContentEditText("");
        }
        mExtranetPortItemView.setContentEditTextHint(getString(com.tencent.wework.login.R.string.setting_detail_port_hints_setting));
        mExtranetPortItemView.addTextChangedListener(this);
    }

    protected boolean isConfirmButtonEnabled() {
        if (!mIsConfigByOrgDomain) {
            return (!TextUtils.isEmpty(getIntrnetHost()) && getIntranetPort() > 0) || (!TextUtils.isEmpty(getExtrnetHost()) && getExtranetPort() > 0);
        } else {
            return !TextUtils.isEmpty(mOrgDomainItemView.getContentEditText());
        }
    }

    protected String getIntrnetHost() {
        return mIntranetHostItemView.getContentEditText();
    }

    private void setIntranetHost(String intranetHost) {
        this.mIntranetHostItemView.setContentEditText(intranetHost);
    }

    protected int getIntranetPort() {
        // Parsed with StringUtil.toInteger; callers then treat only values above 0 as a usable
        // port.
        return StringUtil.toInteger(mIntranetPortItemView.getContentEditText());
    }

    private void setIntranetPort(String intranetPort) {
        this.mIntranetPortItemView.setContentEditText(intranetPort);
    }

    protected String getExtrnetHost() {
        return mExtranetHostItemView.getContentEditText();
    }

    private void setExtrnetHost(String extrnetHost) {
        this.mExtranetHostItemView.setContentEditText(extrnetHost);
    }

    protected int getExtranetPort() {
        return StringUtil.toInteger(mExtranetPortItemView.getContentEditText());
    }

    private void setExtranetPort(String extranetPort) {
        this.mExtranetPortItemView.setContentEditText(extranetPort);
    }

    private boolean hasServerSettingChanged() {
        // Same four fields as checkHasChange, but compared exactly and case-sensitively with
        // TextUtils.equals.
        return !TextUtils.equals(getIntrnetHost(), LocalLoginEngine.getIntranetHost())
                || getIntranetPort() != LocalLoginEngine.getIntranetPort()
                || !TextUtils.equals(getExtrnetHost(), LocalLoginEngine.getExtranetHost())
                || getExtranetPort() != LocalLoginEngine.getExtranetPort();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for edits in any of the five fields, including text set in code by autoLogin, so
        // the button state tracks every change.
        updateConfirmButton(isConfirmButtonEnabled());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * When a host field loses focus, UrlUtil.parseHost is applied to that EditText. Gaining focus
     * and views that are not EditText are ignored.
     */
    private View.OnFocusChangeListener mHostFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!(view instanceof EditText)) {
                return;
            }

            if (hasFocus) {
                return;
            }

            UrlUtil.parseHost((EditText) view);
        }
    };

    /**
     * Adds only the "popupAnimation" extra, so EXTRA_IS_FROM_SETTING falls back to false in
     * initData.
     */
    public static Intent createIntent(SuperActivity superActivity) {
        Intent intent = new Intent(superActivity, LoginConfigActivity.class);
        intent.putExtra("popupAnimation", true);
        return intent;
    }

    public static Intent createIntent(SuperActivity superActivity, boolean isFromSetting) {
        Intent intent = new Intent(superActivity, LoginConfigActivity.class);
        intent.putExtra(EXTRA_IS_FROM_SETTING, isFromSetting);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both the type picker and the scanner.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUST_CODE_FOR_TYPE:
                // The current mode is the default, and the UI is rebuilt only when the picker
                // actually returned the other mode.
                boolean isConfigByOrgDomain = data.getBooleanExtra("IS_CONFIG_BY_ORG_DOMAIN", mIsConfigByOrgDomain);
                if (mIsConfigByOrgDomain != isConfigByOrgDomain) {
                    mIsConfigByOrgDomain = isConfigByOrgDomain;
                    updateConfigType();
                }
                break;
            case 1001:
                // result of the QR scanner
                autoLogin(data);
                break;
        }

    }

    /**
     * Applies a scanned QR code and submits it with isAutoLogin true; an empty scan result does
     * nothing. With no host and a domain, it switches to domain mode, fills the field and submits.
     * With neither a host nor a domain it shows the IP/port error dialog. With any host it
     * switches to IP/port mode and fills only the pairs whose host is present, so the other pair
     * keeps its old text.
     */
    private void autoLogin(Intent data) {
        String qrCode = data.getStringExtra(LoginScannerActivity.ExtraKey.QR_RESULT);
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        DomainConfig config = UrlUtil.parceDomainConfig(qrCode);
        if (TextUtils.isEmpty(config.intrnetHost) && TextUtils.isEmpty(config.extrnetHost)) {
            if (!TextUtils.isEmpty(config.orgDomain)) {
                if (!mIsConfigByOrgDomain) {
                    mIsConfigByOrgDomain = true;
                    updateConfigType();
                }
                mOrgDomainItemView.getContentEditTextView().setText(config.orgDomain);
                clickNextAction(true);
            } else {
                showAutoLoginByIpPortErrorDialog();
            }
        } else {
            if (mIsConfigByOrgDomain) {
                mIsConfigByOrgDomain = false;
                updateConfigType();
            }
            if (!TextUtils.isEmpty(config.intrnetHost)) {
                setIntranetHost(config.intrnetHost);
                setIntranetPort(config.intranetPort);
            }
            if (!TextUtils.isEmpty(config.extrnetHost)) {
                setExtrnetHost(config.extrnetHost);
                setExtranetPort(config.extranetPort);
            }
            // The domain field is filled even in IP/port mode, where its container is hidden.
            mOrgDomainItemView.getContentEditTextView().setText(config.orgDomain);
            clickNextAction(true);
        }

    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including the success callbacks and the top bar's
        // left button.
        WwUtil.hideSoftInput(this);
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //所有的touch 都给隐藏输入法了。
        WwUtil.hideSoftInput(this);
        // Touches that reach the activity itself hide the keyboard before normal handling.
        return super.onTouchEvent(event);
    }
}
