package com.tencent.wework.enterprise.mail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, the mail server settings that the password step opens with the address and
 * password are sent to the core to be checked; the core can't reach the server and the screen
 * says the settings failed. After a Gmail web login, the core can't bind the mail either, and
 * the screen says so and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class MailConfigTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theServerSettingsAreCheckedByTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MailConfigActivity config = Robolectric.buildActivity(MailConfigActivity.class,
                MailConfigActivity.obtainIntent(host, "ann@acme.com", "secret")).setup().get();

        ((TopBarView) config.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CustomDialog failed = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(config.getString(R.string.mail_error_dialog_tip_other), failed.getMessage().toString());
        assertFalse(config.isFinishing());
    }

    @Test
    public void aGmailBindingThatTheCoreRefusesIsShownAsFailedAndTheScreenStays() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MailConfigActivity config = Robolectric.buildActivity(MailConfigActivity.class,
                MailConfigActivity.obtainIntent(host, "ann@gmail.com", "secret")).setup().get();

        config.findViewById(R.id.mail_protocol_imap).performClick();
        ((EditText) config.findViewById(R.id.mail_receive_server_input)).setText("imap.gmail.com");
        ((TopBarView) config.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        Shadows.shadowOf(config).receiveResult(Shadows.shadowOf(config).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("code", "c1").putExtra("mailaddr", "ann@gmail.com"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CustomDialog failed = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(config.getString(R.string.mail_error_dialog_tip_other), failed.getMessage().toString());
        assertFalse(config.isFinishing());
    }
}
