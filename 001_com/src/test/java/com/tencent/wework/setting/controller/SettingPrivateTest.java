package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.content.Intent;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy settings (which fields of the user's card show outside the corp), from the settings,
 * behind sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivateTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void fieldsTheCorpKeepsClosedAreNotShared() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_privite).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingPrivateActivity privacy = Robolectric.buildActivity(SettingPrivateActivity.class, open).setup().get();

        // the corp's config opens no field of the card to outsiders: a switch only tells so
        CommonItemView phone = privacy.findViewById(R.id.t_phone);
        phone.performSwitch();
        assertEquals(privacy.getString(R.string.profile_private_external_close_tip_title),
                ((CustomDialog) ShadowDialog.getLatestDialog()).getTvTitle());
        assertFalse(phone.isChecked());

        ProfileSettings stored = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
        assertFalse(stored.getBool("KEY_BOOL_VISITTINGCARD_MOBILE"));
    }
}
