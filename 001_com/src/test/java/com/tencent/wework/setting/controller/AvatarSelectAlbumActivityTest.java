package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A logo picked from the album is cropped into the file that the album screen hands back. */
@RunWith(RobolectricTestRunner.class)
public class AvatarSelectAlbumActivityTest {

    @Test
    public void aCroppedLogoIsWrittenWhereTheResultPoints() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent logo = new Intent(RuntimeEnvironment.getApplication(), AvatarSelectAlbumActivity.class)
                .putExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_AVATAR_TYPE, "EnterpriseLogo");
        AvatarSelectAlbumActivity album = Robolectric.buildActivity(AvatarSelectAlbumActivity.class, logo).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        album.onAlbumPhotoClick(null, 1, photo.getPath(), 1, 1);
        Intent crop = shadowOf(album).getNextStartedActivity();
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent());

        Uri result = shadowOf(album).getResultIntent().getParcelableExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_ALBUM_SELECT_URI);
        assertEquals(result, crop.getParcelableExtra("output"));
    }
}
