package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contact's enterprise, behind sign-in, as the contact card opens it: with no web page for the
 * corp (the core's refresh fails for want of a server) the app's own card shows the corp's names,
 * and a tap outside it closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseInfoTest {

    @Test
    public void theContactsCorpIsShownOnTheAppsOwnCard() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity contactCard = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseInfoActivity.start(contactCard, AccountHelper.getLoginUser());
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(contactCard).getNextStartedActivity();
        EnterpriseInfoActivity info = Robolectric.buildActivity(EnterpriseInfoActivity.class, open).setup().get();

        assertEquals("Acme", ((TextView) info.findViewById(R.id.enterprise_short_name)).getText().toString());
        assertEquals("Acme", ((TextView) info.findViewById(R.id.enterprise_full_name)).getText().toString());
        info.findViewById(R.id.root_view).performClick();
        assertTrue(info.isFinishing());
    }
}
