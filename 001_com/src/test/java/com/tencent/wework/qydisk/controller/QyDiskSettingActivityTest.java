package com.tencent.wework.qydisk.controller;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A space's settings screen opens behind sign-in, even when the core gives no such space back. */
@RunWith(RobolectricTestRunner.class)
public class QyDiskSettingActivityTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
    }

    @Test
    public void settingsOfASpaceTheCoreDoesNotFindStayOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QyDiskSettingActivity settings = Robolectric.buildActivity(QyDiskSettingActivity.class,
                QyDiskSettingActivity.obtainIntent(host, "no-such-space")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
    }
}
