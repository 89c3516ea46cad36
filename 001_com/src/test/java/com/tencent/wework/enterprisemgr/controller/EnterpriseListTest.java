package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.setting.controller.SettingDetailActivity;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The enterprise list the settings open to switch enterprises, behind sign-in: it lists the corps
 * the core holds for the account, and the one the user is in offers no switch.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseListTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void listsTheSignedInCorpWhichOffersNoSwitch() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_my_enterprise).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        EnterpriseListActivity list = Robolectric.buildActivity(EnterpriseListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = list.findViewById(R.id.my_enterprise_list);
        EnterpriseEntity corp = null;
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof EnterpriseEntity) {
                corp = (EnterpriseEntity) rows.getAdapter().getItem(i);
                position = i;
            }
        }
        assertEquals("Acme", corp.getEnterpriseName());
        assertEquals(2002, corp.getEnterpriseId());

        rows.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
