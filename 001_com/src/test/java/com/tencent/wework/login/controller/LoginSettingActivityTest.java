package com.tencent.wework.login.controller;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.wework.common.utils.ConfigFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The server settings screen opened from login: a search for an organisation domain that ends
 * takes its waiting dialog away again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingActivityTest {

    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void anOrgDomainSearchThatEndsClosesItsWaitingDialog() {
        LoginSettingActivity setting = Robolectric.buildActivity(LoginSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginSettingActivity.class)).setup().get();
        ((EditText) setting.findViewById(com.tencent.wework.login.R.id.input_verifycode)).setText("acme");
        setting.findViewById(com.veltevio.wxwork.R.id.setting_common_next_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
