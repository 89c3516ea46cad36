package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The server settings, as the login screens open them: a host and port entered go to the core, which can't reach them. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @Test
    public void aServerEnteredIsSetInTheCoreWhichFails() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginServerSettingActivity.start(login, LoginServerSettingActivity.obtainIntent(login), 108);
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        LoginServerSettingActivity server = Robolectric.buildActivity(LoginServerSettingActivity.class, open.intent).setup().get();
        assertFalse(server.findViewById(R.id.confirm_btn).isEnabled());
        ((EditText) server.findViewById(R.id.extra_net_host)).setText("im.example");
        ((EditText) server.findViewById(R.id.extra_net_port)).setText("8080");
        assertTrue(server.findViewById(R.id.confirm_btn).isEnabled());
        server.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.getString(R.string.common_set_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.isFinishing());
    }
}
