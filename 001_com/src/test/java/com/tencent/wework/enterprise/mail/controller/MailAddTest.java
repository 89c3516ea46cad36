package com.tencent.wework.enterprise.mail.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, a user with no mail who opens the mail app from the app list is asked for an
 * address, which goes to the core to be checked; the core can't reach the server and the screen
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAddTest {

    @Test
    public void theMailAppAsksForAnAddressAndTheCoreCheckFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10004, "", true));
        Intent verify = shadowOf(main).getNextStartedActivity();
        assertEquals(MailVerifyActivity.class.getName(), verify.getComponent().getClassName());

        MailVerifyActivity activity = Robolectric.buildActivity(MailVerifyActivity.class, verify).setup().get();
        ((EditText) activity.findViewById(R.id.editText1)).setText("ann@acme.com");
        activity.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.mail_net_error_tip), ShadowToast.getTextOfLatestToast());
    }
}
