package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Claiming a virtual enterprise by corporate mail, behind sign-in: the check-mail form (as the
 * enterprise list and the current enterprise's card open it) and the verify-mail screen's resend
 * both ask the core to send the claim mail, which fails for want of a server.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualEnterpriseClaimTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theClaimMailGoesToTheCoreAndAFailureKeepsTheUserOnTheForm() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualEnterpriseClaimCheckMailActivity.start(host, 0);
        VirtualEnterpriseClaimCheckMailActivity form = Robolectric.buildActivity(VirtualEnterpriseClaimCheckMailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        EditText mail = form.findViewById(R.id.et_corp_mail);
        mail.setText("ann");
        form.findViewById(R.id.action_btn).performClick();
        assertEquals(form.getString(R.string.email_format_error_tips), ShadowToast.getTextOfLatestToast());

        mail.setText("ann@acme.com");
        form.findViewById(R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.send_claim_mail_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void notReceivingTheMailResendsItThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualEnterpriseClaimVerifyMailActivity.start(host, "ann@acme.com");
        VirtualEnterpriseClaimVerifyMailActivity sent = Robolectric.buildActivity(VirtualEnterpriseClaimVerifyMailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        sent.findViewById(R.id.mail_norecive).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        choices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent.getString(R.string.send_claim_mail_failed), ShadowToast.getTextOfLatestToast());
    }
}
