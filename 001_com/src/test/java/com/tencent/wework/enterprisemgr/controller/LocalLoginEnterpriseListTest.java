package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Switching accounts, behind sign-in, as the account switcher opens the list of the account's
 * corps: a tap asks the core to log into that corp, which fails for want of a server and is told.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLoginEnterpriseListTest {

    @Test
    public void aTappedCorpIsLoggedIntoThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Intent open = LocalLoginEnterpriseListActivity.obtainIntent(ApplicationProvider.getApplicationContext(), 4);
        LocalLoginEnterpriseListActivity list = Robolectric.buildActivity(LocalLoginEnterpriseListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.my_enterprise_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(2002, ((EnterpriseEntity) rows.getAdapter().getItem(0)).getEnterpriseId());

        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Not "the latest dialog": on a host with su the app's root check may show its warning too.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialog
                && list.getString(R.string.login_fail).equals(String.valueOf(((CustomDialog) d).getTvTitle()))));
        assertFalse(list.isFinishing());
    }
}
