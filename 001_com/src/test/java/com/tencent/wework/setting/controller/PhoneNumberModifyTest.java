package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the mobile number, behind sign-in: directly, or through a verify code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberModifyTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aNumberChangedFromTheAccountScreenIsSentAndTheFailureTold() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_notice).performClick();
        Activity account = Robolectric.buildActivity(SettingLocalAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.setting_local_account_mobile).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(LocalPhoneNumberModifyActivity.class.getName(), next.getComponent().getClassName());
        LocalPhoneNumberModifyActivity modify = Robolectric.buildActivity(LocalPhoneNumberModifyActivity.class, next).setup().get();

        // a number that is none is refused before any request
        ((EditText) modify.findViewById(R.id.phone_number_input)).setText("12");
        confirm(modify);
        assertEquals(modify.getString(R.string.phonenumber_input_error_tips), ShadowToast.getTextOfLatestToast());

        ((EditText) modify.findViewById(R.id.phone_number_input)).setText("13800138000");
        confirm(modify);
        assertEquals(modify.getString(R.string.edit_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void aNumberAddedThroughTheSmsFlowAsksForAVerifyCode() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingAccountActivity account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        account.findViewById(R.id.setting_account_mobile).performClick();
        PhoneNumberModifyConfirmActivity current = Robolectric.buildActivity(PhoneNumberModifyConfirmActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        current.findViewById(com.tencent.wework.login.R.id.action_btn).performClick(); // complete the number
        PhoneNumberModifyActivity modify = Robolectric.buildActivity(PhoneNumberModifyActivity.class,
                shadowOf(current).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.phone_number_input)).setText("13800138000");
        confirm(modify);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(modify.getString(R.string.login_get_verify_code_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVerifyCodeEnteredIsCheckedByTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneNumberModifyVerifyCodeActivity code = Robolectric.buildActivity(PhoneNumberModifyVerifyCodeActivity.class,
                PhoneNumberModifyVerifyCodeActivity.obtainIntent(host, 2, "86", "13800138000", 2)).setup().get();
        ((EditText) code.findViewById(R.id.verifycode_input)).setText("123456");
        confirm(code);
        assertEquals(code.getString(R.string.login_mobile_verify_error_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
    }

    private static void confirm(Activity screen) {
        ((TopBarView) screen.findViewById(R.id.top_bar_view)).getButton(32).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
