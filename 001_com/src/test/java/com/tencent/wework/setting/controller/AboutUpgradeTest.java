package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The about screen, from the settings, behind sign-in: a manual upgrade check asks the core. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpgradeTest {

    @Test
    public void aCheckWithNoUpgradeFromTheCoreSaysTheVersionIsTheLatest() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_rtx).performClick();
        AboutRTXActivity about = Robolectric.buildActivity(AboutRTXActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.setting_checking_version_latest), ShadowToast.getTextOfLatestToast());
    }
}
