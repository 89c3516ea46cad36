package com.tencent.wework.enterprise.redenvelopes.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, a gift that a web page hands to the collector: opening it needs a WeChat account
 * bound on this device, which there is none of, so the collector asks for one first and the gift
 * stays unopened.
 */
@RunWith(RobolectricTestRunner.class)
public class LishiCollectTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void openingTheGiftAsksForAWeChatBindingFirst() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        // as the web page's gift function starts it
        LishiCollectorActivity.startLishiCollectorActivity(3003, 0, "gift-1", "ticket-1", 2, "Thanks");
        Application app = ApplicationProvider.getApplicationContext();
        LishiCollectorActivity collector = Robolectric.buildActivity(LishiCollectorActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();

        collector.findViewById(R.id.praise_icon).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(collector.getString(R.string.red_envelop_bind_wx_before_collect), ask.getTvTitle());
        assertFalse(collector.isFinishing());
    }
}
