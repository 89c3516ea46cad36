package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.msg.model.WechatFileMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A file from the favourites opens its preview screen once, with the time and sender given. */
@RunWith(RobolectricTestRunner.class)
public class WechatFileDownloadPreviewActivityTest {

    @Test
    public void aFavouriteFileOpensItsPreviewOnce() throws InterruptedException {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WechatFileDownloadPreviewActivity.startWechatFileDownloadPreviewActivityFromCollection(
                new WechatFileMessageItem(), activity, 3, 1700000000, 3003L);

        // The preview is opened once the background look-up for a local copy answers.
        ShadowActivity shadow = shadowOf(activity);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
                started.add(next);
            }
        }
        assertEquals(1, started.size());
        Intent preview = started.get(0);
        assertNotNull(preview.getComponent());
        assertEquals(WechatFileDownloadPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3003L, preview.getLongExtra("extra_key_sender_id", 0));
    }
}
