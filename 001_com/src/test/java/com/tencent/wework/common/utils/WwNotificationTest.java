package com.tencent.wework.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The notifications the app posted are taken away again when it clears them. */
@RunWith(RobolectricTestRunner.class)
public class WwNotificationTest {

    @Test
    public void clearingRemovesThePostedNotifications() {
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        WwNotification.create().show(7);
        assertEquals(1, Shadows.shadowOf(manager).size());

        WwNotification.clearNotifications();

        assertEquals(0, Shadows.shadowOf(manager).size());
    }

    @Test
    public void aSilentNotificationKeepsItsChannel() {
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        WwNotification.create().setSoundOn(false).show(7);
        String first = Shadows.shadowOf(manager).getNotification(7).getChannelId();

        WwNotification.create().setSoundOn(false).show(7);

        assertEquals(first, Shadows.shadowOf(manager).getNotification(7).getChannelId());
    }
}
