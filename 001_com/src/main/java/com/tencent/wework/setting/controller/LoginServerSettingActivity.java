/*
 * Configures the login server from an intranet host/port pair and an extranet host/port pair,
 * either typed in or filled from a scanned QR result. bindView must run before initView, because
 * initView wires listeners onto the views that bindView looks up. A single text watcher recomputes
 * the confirm button's state on every edit. The button is enabled only while at least one pair has
 * a non-empty host and a positive port. Confirm sends the four values to
 * LocalLoginEngine.setDomain, and fetchDomainsCallback either shows a failure toast or saves the
 * corp RSA key and login setting type 1 and then finishes with RESULT_OK. When the server asks for
 * it, a confirmation dialog listing the corp names comes before that save.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.DomainConfig;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class LoginServerSettingActivity extends SuperWxAuthActivity {
    private static final String TAG = "LoginServerSettingActivity";
    private TopBarView mTopBarView;

    private BigTitleView mBigTitleView;
    /**
     * The four inputs form two host/port pairs; either pair alone is enough to enable confirm.
     */
    private ClearableTextInputEditText mIntranetHostText;
    private ClearableTextInputEditText mIntranetPortText;
    private ClearableTextInputEditText mExtraHostText;
    private ClearableTextInputEditText mExtraPortText;

    private ConfigurableTextView mConfirmBtn;

    private TextView mScanInput;

    /**
     * A null intent is ignored and nothing is started; otherwise the caller's intent is retargeted
     * at this activity and marked with the popupAnimation extra.
     */
    public static void start(Context context, Intent intent, int requestCode) {
        if (intent != null) {
            intent.setClass(context, LoginServerSettingActivity.class);
            intent.putExtra("popupAnimation", true);
            WwUtil.startActivitySafely(context, requestCode, intent);
        }
    }

    public static void start(Context context, Intent intent) {
        // Passes -1 as the request code through to the three-argument start.
        start(context, intent, -1);
    }

    public static Intent obtainIntent(Context context) {
        Context cxt = context != null ? context : WwUtil.APPLICATION_CONTEXT;
        return new Intent(cxt, LoginServerSettingActivity.class);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of an inflated view, then
        // colours the status bar with the same white used for the top bar.
        setContentView(R.layout.local_login_server_setting_layout);
        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), getTopBarBackgroundColor());
        setLightStatusBarTextColor();
        return null;
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, R.color.qmui_config_color_white);
    }

    private void initTopBar() {
        mTopBarView.setDefaultWhiteStyle("");
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_close_blue, 0);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int index) {
                // Only the left close button is handled; clicks on any other button index are
                // ignored.
                if (TopBarView.ButtonID.LEFT_BUTTON1 == index) {
                    finish();
                }
            }
        });
    }

    @Override
    public void bindView() {
        super.bindView();

        // These lookups fill the fields that initView, setLoginConfig and the text watcher depend
        // on.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mBigTitleView = (BigTitleView) findViewById(R.id.big_title_view);
        mIntranetHostText = (ClearableTextInputEditText) findViewById(R.id.intranet_host);
        mIntranetPortText = (ClearableTextInputEditText) findViewById(R.id.intranet_port);
        mExtraHostText = (ClearableTextInputEditText) findViewById(R.id.extra_net_host);
        mExtraPortText = (ClearableTextInputEditText) findViewById(R.id.extra_net_port);

        mConfirmBtn = (ConfigurableTextView) findViewById(R.id.confirm_btn);

        mScanInput = (TextView) findViewById(R.id.scan_input);
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_setting_type_server_setting));

        // Hosts get a URI keyboard and ports a numeric one; ports are still parsed back with
        // StringUtil.toInteger when read.
        mIntranetHostText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mIntranetPortText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mExtraHostText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mExtraPortText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // All four fields share one watcher, so an edit in any of them re-evaluates the confirm
        // button.
        mIntranetHostText.addTextChangedListener(textWatcher);
        mIntranetPortText.addTextChangedListener(textWatcher);

        mExtraHostText.addTextChangedListener(textWatcher);
        mExtraPortText.addTextChangedListener(textWatcher);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog opened here is closed as the first step of
                // fetchDomainsCallback on every outcome.
                showProgress(WwUtil.getString(R.string.common_waiting));

                LocalLoginEngine.setDomain(true,
                        getIntranetHost(),
                        getIntranetPort(),
                        getExtraNetHost(),
                        getExtraNetPort(),
                        fetchDomainsCallback);
            }
        });
        // Computed once at setup so the button starts disabled when all fields are empty.
        updateConfirmBtnStatus();

        mScanInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's answer arrives in onActivityResult, which fills the fields from
                // the QR_RESULT extra.
                LoginScannerActivity.startScannerFromLoginConfig(LoginServerSettingActivity.this);
            }
        });
    }

    private String getIntranetHost() {
        return mIntranetHostText.getText().toString();
    }

    private int getIntranetPort() {
        // isConfirmButtonEnabled treats any port that parses to zero or less as missing.
        return StringUtil.toInteger(mIntranetPortText.getText().toString());
    }

    private String getExtraNetHost() {
        return mExtraHostText.getText().toString();
    }

    private int getExtraNetPort() {
        return StringUtil.toInteger(mExtraPortText.getText().toString());
    }

    /**
     * Shared by both success paths: the direct success in the callback and the positive answer in
     * the confirmation dialog.
     */
    private void onResultOk() {
        ToastUtil.showLongToastAtMainThread(R.string.common_set_success);

        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Overwrites all four fields; each setText also triggers the text watcher.
     */
    public void setLoginConfig(DomainConfig config) {
        mIntranetHostText.setText(config.intrnetHost);
        mIntranetPortText.setText(config.intranetPort);

        mExtraHostText.setText(config.extrnetHost);
        mExtraPortText.setText(config.extranetPort);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmBtnStatus();
        }
    };

    private void updateConfirmBtnStatus() {
        ViewUtil.setViewEnable(mConfirmBtn, isConfirmButtonEnabled());
        // The button's alpha follows its enabled state, so a disabled button also looks dimmed.
        setButtonAlpha(mConfirmBtn, mConfirmBtn.isEnabled());
    }

    private boolean isConfirmButtonEnabled() {
        // For example, intranet host "a" with port 0 and extranet host "b" with port 8080 passes
        // through the second clause and enables the button; a port of 80 with an empty host
        // enables nothing.
        return (!TextUtils.isEmpty(getIntranetHost()) && getIntranetPort() > 0) || (!TextUtils.isEmpty(getExtraNetHost()) && getExtraNetPort() > 0);
    }

    private LocalLoginEngine.IFetchDomainsCallback fetchDomainsCallback = new LocalLoginEngine.IFetchDomainsCallback() {
        @Override
        public void onResult(int retCode, int intranetDomainFailReason, int extranetDomainFailReason, WwLoginKeys.DomainsInfo domainsInfo) {
            dismissProgress();

            // Any non-zero code shows a toast and leaves the screen and its fields as they were,
            // so the user can edit and retry.
            if (retCode != 0) {
                switch (retCode) {
                    // no public key configured
                    case 154:
                        ToastUtil.showLongToastAtMainThread(R.string.login_config_failed_no_pub_key);
                        break;

                    // network error
                    case 155:
                        ToastUtil.showLongToastAtMainThread(R.string.login_config_failed_network_error);
                        break;

                    default:
                        ToastUtil.showLongToastAtMainThread(R.string.common_set_failed);
                        break;
                }
            } else {
                // When the server sets needConfirmLogin, nothing is saved until the user answers
                // the dialog.
                if (domainsInfo.needConfirmLogin) {
                    handleConfirmDialog(domainsInfo);
                } else {
                    // Follows the same steps as the dialog's positive branch: store the corp key,
                    // set login setting type 1, then finish.
                    ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                    ConfigFactory.setLoginSettingType(1);
                    onResultOk();
                }
            }
        }
    };

    private void handleConfirmDialog(WwLoginKeys.DomainsInfo domainsInfo) {
        // A null info is replaced with an empty one so the dialog can still be shown.
        if (null == domainsInfo) {
            domainsInfo = new WwLoginKeys.DomainsInfo();
        }

        DialogUtil.showCommonInfoListDialog(LoginServerSettingActivity.this,
                WwUtil.getString(R.string.dialog_confirm_title),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                domainsInfo.corpAgencyName,
                domainsInfo.corpName,
                domainsInfo.corpFullName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The engine is told the user's answer on every click, with true only for
                        // the positive button.
                        LocalLoginEngine.fetchDomainsConfirmLogin(true, which == DialogInterface.BUTTON_POSITIVE);

                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // Cancelling resets the host info to empty hosts and zero ports; the
                            // activity stays open and nothing is saved.
                            HostInfo.setHostInfo("", 0, "", 0);
                        } else {
                            ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                            ConfigFactory.setLoginSettingType(1);
                            onResultOk();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 1001 is handled, and an empty QR result is dropped.
        // Otherwise the parsed config replaces all four fields and the button state is checked
        // again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            String qrResult = data.getStringExtra(LoginScannerActivity.ExtraKey.QR_RESULT);
            if (TextUtils.isEmpty(qrResult)) return;
            DomainConfig config = UrlUtil.parceDomainConfig(qrResult);
            setLoginConfig(config);
            updateConfirmBtnStatus();
        }
    }
}
