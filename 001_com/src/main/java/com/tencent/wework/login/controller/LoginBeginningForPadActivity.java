/*
 * Sends a pad user either to this chooser screen or straight to one of two login flows, according
 * to a pad login config value. createIntent maps the config to a destination: 0 opens this screen,
 * 1 opens QR code login with both pad and mobile online, and 2 opens the normal login in pad-only
 * mode. The two helper builders and the click handlers record the chosen mode through
 * LocalLoginEngine.setPadLoginSelf and ConfigFactory.setPadLoginType before the next screen
 * starts. The buttons are wired by ButterKnife through the generated ViewBinding class.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

public class LoginBeginningForPadActivity extends SuperWxAuthActivity {

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.login_beginning_for_pad_layout);
        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), getTopBarBackgroundColor());
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, true);
    }

    /**
     * A non-pad device always yields 0, so createIntent opens this chooser screen on phones.
     */
    public static int getPadLoginConfig() {
        int type;
        if (WwUtil.isPad()) {
            type = WwUtil.IWWUTIL_DELEGATE.getWw244PadLoginConfig();
        } else {
            type = 0;
        }
        return type;

    }

    public static Intent createIntent(Context context, boolean clearTop) {
        Intent intent = null;
        int type = getPadLoginConfig();
        // The config value and the stored pad login type use different numbers. For example,
        // config 1 calls createPadAndMobileOnlineIntent, which stores pad login type 2, and config
        // 2 stores type 1.
        if (type == 0) {
            intent = new Intent(context, LoginBeginningForPadActivity.class);
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (type == 1) {
            intent = createPadAndMobileOnlineIntent(context);
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (type == 2) {
            // The pad-only intent never gets CLEAR_TOP, even when clearTop is true.
            intent = createPadOnlyOnlineIntent(context);
        }

        // A config value other than 0, 1 or 2 leaves the intent null, and the caller receives
        // null.
        return intent;
    }

    @Override
    public int getTopBarBackgroundColor() {
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white);
    }

    @Override
    public void bindView() {
        super.bindView();
        // ButterKnife.bind runs after the base bindView and attaches the three @OnClick handlers
        // below.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        final String kickMsg = getIntent().getStringExtra("extra_kick_logout_msg");
        if (!TextUtils.isEmpty(kickMsg)) {
            // The stored logout message is cleared before the dialog appears, so the same kick
            // message is not shown again on a later visit. The dialog cannot be closed by tapping
            // outside it.
            AccountHelper.setLogoutMsg(null, 0);
            DialogUtil.showCommonDialog(this, kickMsg, null, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null, null).setCanceledOnTouchOutside(false);
        }
    }

    @OnClick(com.veltevio.wxwork.R.id.btn_login_pad_mobile_online)
    void onPadAndMobileOnlineClick() {
        startActivity(createPadAndMobileOnlineIntent(this));
        // Finishing removes the chooser, so Back from QR login does not return here.
        finish();
    }

    private static Intent createPadAndMobileOnlineIntent(Context context) {

        // These settings are written when the intent is built, even if the caller never starts it.
        LocalLoginEngine.setPadLoginSelf(false);
        ConfigFactory.setPadLoginType(2);
        return new Intent(context, LoginQrCodeLoginActivity.class);
    }

    @OnClick(com.veltevio.wxwork.R.id.btn_login_only_pad_online)
    void onPadOnlyOnlineClick() {
        LocalLoginEngine.setPadLoginSelf(true);
        ConfigFactory.setPadLoginType(1);
        // Applies the same pad-only settings as createPadOnlyOnlineIntent, but starts login
        // through startLoginActivity instead of returning an intent.
        WeworkUtil.startLoginActivity(this, true, false);
        finish();
    }

    private static Intent createPadOnlyOnlineIntent(Context context) {
        LocalLoginEngine.setPadLoginSelf(true);
        ConfigFactory.setPadLoginType(1);
        return WeworkUtil.getLoginIntent(context, true, false);
    }

    @OnClick(com.veltevio.wxwork.R.id.more)
    void onMoreBtnClick() {
        onLoginConfigClicked();
    }
}
