package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Entering another enterprise from its card, behind sign-in, as the enterprise list opens it: the
 * core is asked to log into it (after logging out of the current one), or first to confirm a corp
 * still waiting to be joined; with no server both fail and the user stays on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalEnterpriseInfoTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void enteringLogsOutOfTheCurrentCorpAndOffersEnterAgainWhenTheLoginFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        NormalEnterpriseInfoActivity card = open(1);
        TextView enter = card.findViewById(R.id.enter_button);
        String label = enter.getText().toString();

        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeCore.account().isLogin());
        assertEquals(label, enter.getText().toString());
        assertTrue(enter.isEnabled());
        assertFalse(card.isFinishing());
    }

    @Test
    public void aCorpWaitingToBeJoinedIsConfirmedWithTheCoreFirst() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        NormalEnterpriseInfoActivity card = open(10);
        card.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(card.getString(R.string.login_fail), ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(NativeCore.account().isLogin());
    }

    private static NormalEnterpriseInfoActivity open(int status) {
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpid = 4004;
        corp.vid = 5005;
        corp.corpName = "Beta";
        corp.status = status;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return Robolectric.buildActivity(NormalEnterpriseInfoActivity.class,
                NormalEnterpriseInfoActivity.obtainIntent(host, new EnterpriseEntity(corp), 1, false, -1, false)).setup().get();
    }
}
