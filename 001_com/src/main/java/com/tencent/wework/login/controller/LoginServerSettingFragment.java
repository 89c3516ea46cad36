/*
 * Lets the user enter an intranet and an extranet server, each as a host and port pair, and
 * submits them through LocalLoginEngine.setDomain. When the view is first built, both inputs are
 * filled from the engine's current values. If the activity has handed over a DomainConfig, its
 * values are copied into the inputs, the config is cleared so it is applied once, and the values
 * are submitted right away. Each input change re-checks whether the action button is enabled. When
 * a host field loses focus, its text goes to UrlUtil.parseHost. The engine callback decides
 * between closing the screen on success and showing an error toast.
 */
package com.tencent.wework.login.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.login.views.MultiInputView;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class LoginServerSettingFragment extends LoginSettingFragment implements View.OnFocusChangeListener, MultiInputView.IInputListener {

    private static final String TAG = "LoginServerSetting";

    @BindView(R.id.login_server_setting_intranet_input) MultiInputView mIntranetInputView;
    @BindView(R.id.login_server_setting_extranet_input) MultiInputView mExtranetInputView;
    @BindView(R.id.choose_org_domain) QMUIAlphaTextView mToggleToOrgDomain;
    @BindView(R.id.common_action_btn) Button mActionBtn;
    @BindView(R.id.big_title_view) BigTitleView mBigTitleView;


    @Override
    protected View onCreateView() {
        // Inflated without a parent; LoginSettingFragment caches this view and attaches it to the
        // container itself.
        final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.login_server_setting_layout, null);
        ButterKnife.bind(this, rootView);

        mBigTitleView.setMainTitle(WwUtil.getString(com.tencent.wework.login.R.string.login_setting_server));

        // Must run after ButterKnife.bind above, because it writes into the bound input views.
        initItemViews(LocalLoginEngine.getIntranetHost(), LocalLoginEngine.getIntranetPort(),
                LocalLoginEngine.getExtranetHost(), LocalLoginEngine.getExtranetPort());

        // The config is set by LoginSettingActivity.setDomainConfig after a scan; submitting here
        // skips the manual button press.
        if (getDomainConfig() != null) {
            setLoginConfig(getDomainConfig().intrnetHost, getDomainConfig().intranetPort,
                    getDomainConfig().extrnetHost, getDomainConfig().extranetPort);
            setDomainConfig(null);
            clickNextAction();
        }

        return rootView;
    }

    /**
     * Both pairs get the same setup apart from hint text; each port field takes digits only and at
     * most 6 characters.
     */
    private void initItemViews(String intranetHost, int intranetPort, String extranetHost, int extranetPort) {
        mIntranetInputView.setUpperInfo(intranetHost);
        // A port of 0 or below is shown as empty text so the port hint appears instead of "0".
        if (intranetPort > 0) {
            mIntranetInputView.setLowerInfo(String.valueOf(intranetPort));
        } else {
            mIntranetInputView.setLowerInfo("");
        }
        mIntranetInputView.setUpperHint(WwUtil.getString(com.tencent.wework.login.R.string.common_intranet_address));
        mIntranetInputView.setLowerHint(WwUtil.getString(com.tencent.wework.login.R.string.common_port));
        mIntranetInputView.setUpperInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mIntranetInputView.setLowerInputType(InputType.TYPE_CLASS_NUMBER);
        mIntranetInputView.setLowerInputLimit(6);
        mIntranetInputView.setInputListener(this);
        mIntranetInputView.setUpperFoucsChangeListener(this);


        mExtranetInputView.setUpperInfo(extranetHost);
        if (extranetPort > 0) {
            mExtranetInputView.setLowerInfo(String.valueOf(extranetPort));
        } else {
            mExtranetInputView.setLowerInfo("");
        }
        mExtranetInputView.setUpperHint(WwUtil.getString(com.tencent.wework.login.R.string.common_extranet_address));
        mExtranetInputView.setLowerHint(WwUtil.getString(com.tencent.wework.login.R.string.common_port));
        mExtranetInputView.setUpperInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mExtranetInputView.setLowerInputType(InputType.TYPE_CLASS_NUMBER);
        mExtranetInputView.setLowerInputLimit(6);
        mExtranetInputView.setInputListener(this);
        mExtranetInputView.setUpperFoucsChangeListener(this);

        // Computed once after filling, so values taken from the engine can enable the button
        // without any typing.
        setActionEnable(isConfirmButtonEnabled());

    }

    @Override
    public void setActionEnable(boolean enable) {
        mActionBtn.setEnabled(enable);
    }

    private String getIntrnetHost() {
        return mIntranetInputView.getUpperInfo();
    }

    /**
     * The port is read back from the lower field's text, so it reflects what is typed rather than
     * the engine's stored value.
     */
    private int getIntranetPort() {
        return StringUtil.toInteger(mIntranetInputView.getLowerInfo());
    }

    private String getExtrnetHost() {
        return mExtranetInputView.getUpperInfo();
    }

    private int getExtranetPort() {
        return StringUtil.toInteger(mExtranetInputView.getLowerInfo());
    }

    @OnClick(R.id.common_action_btn)
    void clickNextAction() {
        if (!checkNetWorkConnected(true)) {
            return;
        }
        // Disabled until the engine callback runs, so a second tap cannot start a second request;
        // the callback re-enables it whatever the outcome.
        setActionEnable(false);

        WwUtil.hideSoftInput(getActivity());

        showProgress(WwUtil.getString(com.tencent.wework.login.R.string.common_waiting));
        LocalLoginEngine.setDomain(true, getIntrnetHost(), getIntranetPort(), getExtrnetHost(), getExtranetPort(), new LocalLoginEngine.IFetchDomainsCallback() {
            @Override
            public void onResult(int retCode, int requestId, int authResult, WwLoginKeys.DomainsInfo oAuthInfo) {
                setActionEnable(true);
                dismissProgress();
                // On success the corp RSA key is stored before onResultOk closes the activity
                // through the callback. The login setting type is recorded after that.
                if (retCode == 0) {
                    ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                    onResultOk();
                    ConfigFactory.setLoginSettingType(1);
                } else {
                    // Any non-zero code other than the two listed gets the generic failure toast.
                    switch (retCode) {
                        case 154: // 公钥为空
                            ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.login_config_failed_no_pub_key);
                            break;
                        case 155: // 服务器地址有问题
                            ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.login_config_failed_server_input_error);
                            break;
                        default:
                            ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_failed);
                            break;
                    }
                }

            }
        });
    }

    private void onResultOk() {
        ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_success);
        doNextAction();
    }

    private boolean hasChanged() {
        return !TextUtils.equals(getIntrnetHost(), LocalLoginEngine.getIntranetHost()) ||
                getIntranetPort() != LocalLoginEngine.getIntranetPort() ||
                !TextUtils.equals(getExtrnetHost(), LocalLoginEngine.getExtranetHost()) ||
                getExtranetPort() != LocalLoginEngine.getExtranetPort();
    }


    /**
     * Asks the activity to replace this fragment with the org-domain fragment.
     */
    @OnClick(R.id.choose_org_domain)
    void onToggleToOrgDomain() {
        toggleChooseType(LoginSettingType.TYPE_ORG_DOMAIN);
    }

    @OnClick(R.id.scan_input)
    void onScanInputClick() {
        if (mCallback != null) {
            mCallback.scanInput(LoginSettingType.TYPE_SERVER_SETTION);
        }
    }

    /**
     * Fills the fields only. The second and fourth arguments go into the port fields as text.
     */
    public void setLoginConfig(String intranetHost, String intranetAddress, String extranetHost, String extranetAddress) {
        mIntranetInputView.setUpperInfo(intranetHost);
        mIntranetInputView.setLowerInfo(intranetAddress);

        mExtranetInputView.setUpperInfo(extranetHost);
        mExtranetInputView.setLowerInfo(extranetAddress);
    }

    private boolean isConfirmButtonEnabled() {
        return !TextUtils.isEmpty(getIntrnetHost()) && getIntranetPort() > 0
                || !TextUtils.isEmpty(getExtrnetHost()) && getExtranetPort() > 0;
    }

    @Override
    public void onMultiInputViewDoneAction() {

    }

    @Override
    public void onMultiInputViewUpperInfoChanged() {
        setActionEnable(isConfirmButtonEnabled());
    }

    @Override
    public void onMultiInputViewLowerInfoChanged() {
        setActionEnable(isConfirmButtonEnabled());
    }

    @Override
    public void onReceiveErrorInfo(CharSequence msg) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if ((v != mIntranetInputView.getmUpperEditText() && v != mExtranetInputView.getmUpperEditText())) {
            return;
        }

        if (hasFocus) {
            return;
        }
        // The cast holds because v matched one of the upper EditTexts above.
        EditText editText = (EditText) v;
        UrlUtil.parseHost(editText);
    }

    @Override
    public int getType() {
        return LoginSettingType.TYPE_SERVER_SETTION;
    }
}
