/*
 * First step of adding an enterprise account: the user enters an organization domain, and the code
 * resolves server domains for it before opening SettingAddEntityInputAccountActivity for
 * credentials. handleClick reports a click event, shows progress, saves the current account as the
 * last login account and starts localBeforeLoginSearch. Its callback parses the search response,
 * stores the agency name and RSA key, and calls setDomain. That callback either opens the next
 * screen or shows an error. mFromType, read from the intent, picks the report events in
 * handleClick and finish. finish also switches back to the previous profile when switch-account
 * mode is on.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_Login;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.weworklocal.foundation.callback.ILocalBeforeLoginSearchCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class SettingAddEntityStartActivity extends CommonActivity {
    public static final String TAG = "SettingAddEntityStartActivity";
    /**
     * Intent extra key. Its value is an AddEntityFromType ordinal, not the enum object.
     */
    public static final String FROM_TYPE = "from_type";

    /**
     * Sent as ordinals. TYPE_FROM_UNKNOWN (0) triggers no report in handleClick or finish.
     */
    public enum AddEntityFromType {
        TYPE_FROM_UNKNOWN,
        TYPE_FROM_LEFT,
        TYPE_FROM_SETTING
    }

    @BindView(R.id.save_domain_info_btn)
    ConfigurableTextView mActionButton;
    @BindView(R.id.big_title_view)
    BigTitleView mBigTitleView;
    @BindView(R.id.domain_info_edit_text)
    ClearableTextInputEditText domainInfoInput;
    private int mFromType = AddEntityFromType.TYPE_FROM_UNKNOWN.ordinal();

    public static Intent getIntent(Context context, AddEntityFromType fromType) {
        Intent intent = new Intent(context, SettingAddEntityStartActivity.class);
        // fromType must be non-null, since ordinal() is called on it.
        intent.putExtra(FROM_TYPE, fromType.ordinal());
        return intent;
    }

    @Override
    public int baseContentLayout() {
        return R.layout.setting_add_entity_start_layout;
    }

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context cxt, AttributeSet attrs) {
        super.initData(cxt, attrs);
        // An intent without the extra falls back to TYPE_FROM_UNKNOWN, so no events are reported.
        mFromType = getIntent().getIntExtra(FROM_TYPE, AddEntityFromType.TYPE_FROM_UNKNOWN.ordinal());
    }

    @Override
    public void initView() {
        super.initView();
        initTopbar();
        mBigTitleView.setMainTitle(getString(R.string.switch_entity_title));
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The domain is sent untrimmed. The button is enabled only when the field is
                // non-empty.
                handleClick(domainInfoInput.getText().toString());
            }
        });
        domainInfoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateActionBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        updateActionBtnStatus();
    }

    private void handleClick(String orgDomain) {
        // For example, TYPE_FROM_LEFT (ordinal 1) reports Left_Next_Click and TYPE_FROM_SETTING
        // (2) reports Set_Up_Next_Click.
        if (mFromType == AddEntityFromType.TYPE_FROM_LEFT.ordinal()) {
            OSSLOG_Login.INSTANCE.Left_Next_Click().report();
        } else if (mFromType == AddEntityFromType.TYPE_FROM_SETTING.ordinal()) {
            OSSLOG_Login.INSTANCE.Set_Up_Next_Click().report();
        }

        // Every return path in the two callbacks below calls dismissProgress, so the dialog does
        // not outlive a response.
        showProgress(this.getString(R.string.common_waiting));

        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        WwLog.log(Log.INFO, TAG, "handleClick add account start, vid: " + profile.vid() + ", corpid: "
                + profile.GetCorpBriefInfo().corpid + ", orgDomain:" + orgDomain);

        // Records the current vid and corpid as the last login account before any login state is
        // changed.
        Application.getInstance().GetProfileManager().SaveLastLoginAccount(profile.vid(), profile.GetCorpBriefInfo().corpid);

        Application.getInstance().GetSettingManager().setIsAddAccount(true);

        LocalLoginEngine.localBeforeLoginSearch(
                orgDomain, new ILocalBeforeLoginSearchCallback() {
                    @Override
                    public void onResult(int serverCode, int localCode, int step, String errStr, byte[] searchRsp) {
                        WwLog.log(Log.INFO, TAG, "localBeforeLoginSearch onResult serverCode " + serverCode + ", localCode " + localCode + ", step " + step + ", errMsg " + errStr);

                        WwLoginKeys.LocalSearchRsp localSearchRsp = null;
                        // Any Throwable from parsing is caught, so a bad or absent payload reaches
                        // the null check below instead of crashing the callback.
                        try {
                            localSearchRsp = WwLoginKeys.LocalSearchRsp.parseFrom(searchRsp);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (localSearchRsp == null) {
                            WwLog.e(TAG, "localBeforeLoginSearch but parsed localSearchRsp is null!");
                            dismissProgress();
                            showError(WwUtil.getString(R.string.common_set_failed));
                            return;
                        }
                        if (localSearchRsp.errcode != 0) {
                            WwLog.e(TAG, "localBeforeLoginSearch localSearchRsp.errcode=" + localSearchRsp.errcode);
                            dismissProgress();
                            // errcode -555 gets a dedicated agency error message. Any other
                            // non-zero code shows the server's errmsg bytes decoded with the
                            // default charset.
                            if (localSearchRsp.errcode == -555) {
                                showError(WwUtil.getString(R.string.login_config_failed_agency_error));
                            } else {
                                showError(new String(localSearchRsp.errmsg));
                            }
                            return;
                        }
                        WwLoginKeys.LocalDomin ip1DomainInfo = localSearchRsp.intranetDomains;
                        WwLoginKeys.LocalDomin ip2DomainInfo = localSearchRsp.extranetDomains;

                        // With errcode 0, the agency name is always stored. The RSA public key is
                        // replaced only when the response carries a non-empty one.
                        ConfigFactory.setAgencyName(new String(localSearchRsp.agencyname));
                        String rspRSAKey = new String(localSearchRsp.rsapubkey);
                        if (!StringUtil.isNullOrEmpty(rspRSAKey)) {
                            ConfigFactory.setRSAPublicKey(rspRSAKey);
                        }

                        // A missing domain block becomes an empty host with port 0. For example,
                        // an intranet-only response gives ip2 "" and port2 0 and still continues,
                        // because only both-empty aborts.
                        String ip1 = ip1DomainInfo == null ? "" : new String(ip1DomainInfo.domin);
                        int port1 = ip1DomainInfo == null ? 0 : ip1DomainInfo.port;

                        String ip2 = ip2DomainInfo == null ? "" : new String(ip2DomainInfo.domin);
                        int port2 = ip2DomainInfo == null ? 0 : ip2DomainInfo.port;
                        if (StringUtil.isNullOrEmpty(ip1) && StringUtil.isNullOrEmpty(ip2)) {
                            WwLog.e(TAG, "localBeforeLoginSearch ip1 and ip2 is null");
                            dismissProgress();
                            // errStr comes from the search callback, not from the parsed response.
                            String showErrMsg = errStr;
                            // Fall back to a generic failure message when no error text was returned
                            if (StringUtil.isNullOrEmpty(showErrMsg)) {
                                showErrMsg = getString(R.string.common_set_failed);
                            }

                            showError(showErrMsg);
                            return;
                        }

                        // Entering switch-account mode here also makes finish restore the previous
                        // profile if the user leaves this screen.
                        LoginModeUtil.setIsSwitchAccountLogin(true);
                        Application.getInstance().GetSettingManager().setIsAddAccount(true);
                        Application.getInstance().resetCorpId();

                        LoginService.detectAgentDomainCache(ip1, ip2);
                        LocalLoginEngine.setDomain(true, ip1, port1, ip2, port2, new LocalLoginEngine.IFetchDomainsCallback() {
                            @Override
                            public void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainsInfo) {
                                WwLog.log(Log.INFO, TAG, "setDomain onResult serverCode " + serverCode + ", localCode " + localCode + ", step " + step);
                                dismissProgress();
                                String showErrMsg;
                                // On serverCode 0, a non-empty corp RSA key overrides the one from
                                // the search. The login setting type is set before the credentials
                                // screen opens. This screen is not finished.
                                if (serverCode == 0) {
                                    if (!StringUtil.isNullOrEmpty(WwUtil.getCorpRsaKey())) {
                                        ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                                    }
                                    ConfigFactory.setLoginSettingType(2);
                                    startActivity(SettingAddEntityInputAccountActivity.getIntent(SettingAddEntityStartActivity.this));
                                } else {
                                    // serverCode 155 maps to a network error message. Every other
                                    // failure code shows the generic failure text.
                                    if (serverCode == 155) {
                                        showErrMsg = WwUtil.getString(R.string.login_config_failed_network_error);
                                    } else {
                                        showErrMsg = WwUtil.getString(R.string.common_set_failed);
                                    }

                                    showError(showErrMsg);
                                }
                            }
                        });
                    }
                });
    }

    private void updateActionBtnStatus() {
        // The button is enabled only while the domain field is non-empty. Its alpha follows the
        // enabled state.
        ViewUtil.setViewEnable(mActionButton, !TextUtils.isEmpty(domainInfoInput.getText()));
        SuperWxAuthActivity.setButtonAlpha(mActionButton, mActionButton.isEnabled());
    }

    private void initTopbar() {
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // LEFT_BUTTON2 carries only text, used as the screen caption.
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.switch_account_add_account);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        // Only the back button is handled. It goes through finish, so the close report and profile
        // restore below apply.
        switch (type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The close event is reported on every finish, whether from the back button or any other
        // caller.
        if (mFromType == AddEntityFromType.TYPE_FROM_LEFT.ordinal()) {
            OSSLOG_Login.INSTANCE.Left_Close_Click().report();
        } else if (mFromType == AddEntityFromType.TYPE_FROM_SETTING.ordinal()) {
            OSSLOG_Login.INSTANCE.Set_Up_Close_Click().report();
        }

        // The flag is set by a successful domain search above. The temporary profile is cleared,
        // and the previous profile becomes current again only when it exists and its state equals
        // 1. The flag itself is not reset here.
        if (LoginModeUtil.isSwitchAccountLogin()) {
            // 销毁 temporaryProfile
            Application.getInstance().GetProfileManager().clearTemporaryProfile();
            // 切回到上一个账号
            Profile iProfile = Application.getInstance().GetProfileManager().GetLastLoginProfile();
            if (iProfile != null && iProfile.getState() == 1) {
                Application.getInstance().GetProfileManager().ChangeCurrentProfile(iProfile);
            }
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
