package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user taps the login screen's button: the server lookup that it starts can't reach a
 * server, so the screen says the setting failed and opens the server settings, and nobody is
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBeginningActivityTest {

    @Test
    public void loginButtonWithoutAServerOpensTheServerSettings() {
        Context app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class, launch).create().get();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        LoginBeginningActivity login = Robolectric.buildActivity(LoginBeginningActivity.class, open).setup().get();
        Shadows.shadowOf(login).clearNextStartedActivities();

        login.findViewById(R.id.login_beginning_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.common_set_failed), ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginConfigActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(login.isFinishing());
        assertFalse(NativeCore.account().isLogin());
    }
}
