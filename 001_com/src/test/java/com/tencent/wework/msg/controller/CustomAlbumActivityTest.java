package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind sign-in, the album picker opened by a page that passes its own saved data. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlbumActivityTest {

    @Test
    public void aFileScanResultReachesThePageThatOpenedTheAlbum() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        Bundle saved = new Bundle();
        saved.putString("page", "compose");
        CustomAlbumActivity.selectMediaForResult(main, 1100, 9, false, false, saved);
        Intent albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CustomAlbumActivity album = Robolectric.buildActivity(CustomAlbumActivity.class, albumIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        album.onActivityResult(CustomAlbumActivity.RequestCode.REQUEST_CODE_FOR_FILE_SCAN, Activity.RESULT_OK,
                new Intent().putExtra("scan_text", "Invoice 42"));

        assertTrue(album.isFinishing());
        assertEquals(2008, shadowOf(album).getResultCode());
        assertEquals("Invoice 42", shadowOf(album).getResultIntent().getStringExtra("scan_text"));
    }
}
