/*
 * Hosts the org-domain and server setting fragments in one container, starting on the org-domain
 * screen. It implements the fragments' Callback, which covers switching screens, showing and
 * dismissing progress, launching the scanner, and finishing with RESULT_OK after a successful
 * setup. A scanned QR result arrives in onActivityResult and is parsed into mDomainConfig.
 * onResume then applies it: it switches to the fragment that matches the filled fields and hands
 * the config to that fragment.
 */
package com.tencent.wework.login.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.model.DomainConfig;

public class LoginSettingActivity extends LightSuperActivity implements LoginSettingFragment.Callback {

    @BindView(R.id.topbar) TopBarView mTopbar;

    private LoginServerSettingFragment mLoginServerSettingFragment;
    private LoginOrgDomainFragment mLoginOrgDomainFragment;
    private LoginSettingFragment mCurrentFragment;

    /**
     * The starting screen; startFragment also treats it as the "backward" target when choosing
     * animations.
     */
    private int mEnterType = LoginSettingType.TYPE_ORG_DOMAIN;

    /**
     * Pending scanned config, set in onActivityResult and consumed and cleared in onResume.
     */
    private DomainConfig mDomainConfig;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_fragment_container_layout);
        return null;
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        initTopBar();
        // The first fragment is added and placed on the back stack under its class's simple name.
        // Later switches use replace instead.
        mCurrentFragment = getChooseFragment(mEnterType);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mCurrentFragment, mCurrentFragment.getClass().getSimpleName())
                .addToBackStack(mCurrentFragment.getClass().getSimpleName())
                .commit();
    }

    private void initTopBar() {
        mTopbar.setDefaultWhiteStyle("");
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
        // Clears the default background of the back button so only the drawable shows.
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int id) {
                if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
    }

    /**
     * Each fragment is created on first request and reused afterwards, with this activity as its
     * callback. Any type other than TYPE_ORG_DOMAIN yields the server fragment.
     */
    private LoginSettingFragment getChooseFragment(@LoginSettingType.Type int type) {
        if (type == LoginSettingType.TYPE_ORG_DOMAIN) {
            if (mLoginOrgDomainFragment == null) {
                mLoginOrgDomainFragment = new LoginOrgDomainFragment();
                mLoginOrgDomainFragment.setCallback(this);
            }
            return mLoginOrgDomainFragment;
        } else {
            if (mLoginServerSettingFragment == null) {
                mLoginServerSettingFragment = new LoginServerSettingFragment();
                mLoginServerSettingFragment.setCallback(this);
            }
            return mLoginServerSettingFragment;
        }
    }

    private void startFragment(LoginSettingFragment fragment) {
        // Example: going from org-domain to server gives type 2 against entry type 1, so
        // isBackward is false and the new screen slides in from the right. Going back to
        // org-domain slides in from the left.
        boolean isBackward = fragment.getType() == mEnterType;

        // Updated before the transaction, so setDomainConfig can read the new fragment straight
        // after toggleChooseType.
        mCurrentFragment = fragment;
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .setCustomAnimations(isBackward ? R.anim.slide_in_left : R.anim.slide_in_right, isBackward ? R.anim.slide_out_right : R.anim.slide_out_left)
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // Hides the keyboard first, so it is not left on screen after this activity closes.
        WwUtil.hideSoftInput(this);
        super.finish();
    }

    public static Intent createIntent(SuperActivity activity) {
        Intent intent = new Intent(activity, LoginSettingActivity.class);
        return intent;
    }

    @Override
    public void toggleChooseType(int type) {
        startFragment(getChooseFragment(type));
    }

    @Override
    public void doNextAction(LoginSettingFragment fragment) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void doShowProgress(String message) {
        showProgress(message);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void scanInput(int type) {
        LoginScannerActivity.startScannerFromLoginConfig(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared after use, so a later resume does not apply the same scan again.
        if (mDomainConfig != null) {
            setDomainConfig();
            mDomainConfig = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only request code 1001 is handled; an empty QR result leaves mDomainConfig
            // unchanged.
            if (requestCode == 1001) {
                String qr_result = data.getStringExtra(LoginScannerActivity.ExtraKey.QR_RESULT);
                if (TextUtils.isEmpty(qr_result)) {
                    return;
                }
                mDomainConfig = UrlUtil.parceDomainConfig(qr_result);
            }
        }
    }

    /**
     * Host fields take precedence over orgDomain. Example: intrnetHost "a" with orgDomain "b"
     * switches to the server fragment. When all three are empty, no switch happens, but the config
     * is still passed to the current fragment.
     */
    private void setDomainConfig() {
        int type = mCurrentFragment.getType();
        if (!TextUtils.isEmpty(mDomainConfig.intrnetHost) || !TextUtils.isEmpty(mDomainConfig.extrnetHost)) {
            if (type == LoginSettingType.TYPE_ORG_DOMAIN) {
                toggleChooseType(LoginSettingType.TYPE_SERVER_SETTION);
            }
        } else if (!TextUtils.isEmpty(mDomainConfig.orgDomain)) {
            if (type == LoginSettingType.TYPE_SERVER_SETTION) {
                toggleChooseType(LoginSettingType.TYPE_ORG_DOMAIN);
            }
        }

        mCurrentFragment.setDomainConfig(mDomainConfig);
    }

    @Override
    public boolean hideKeyboardWhenClickNoEditText() {
        return true;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
