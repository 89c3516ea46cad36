package com.tencent.wework.enterprise.mail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, the mail account's settings: the server row opens the server settings to edit,
 * and unbinding the mail, once confirmed, goes to the core; the core can't reach the server, so
 * the mail stays bound and the user stays on the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAccountTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void unbindingIsConfirmedThenSentToTheCoreAndOnItsFailureNothingChanges() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MailAccountActivity.start(host);
        MailAccountActivity account = Robolectric.buildActivity(MailAccountActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(account).clearNextStartedActivities(); // the settings' permission request

        account.findViewById(R.id.mail_server).performClick();
        assertEquals(MailConfigActivity.class.getName(),
                Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        account.findViewById(R.id.ml_change).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertNull(Shadows.shadowOf(account).getNextStartedActivity());
        assertFalse(account.isFinishing());
    }
}
