package com.tencent.weworklocal.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.wework.common.controller.CompressedFileViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Previewing a chat's file as the file screen does once it is decrypted. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadEngineTest {

    @Test
    public void aZipOpensInTheArchiveViewer() throws Exception {
        Activity chat = Robolectric.setupActivity(Activity.class);
        File zip = new File(chat.getCacheDir(), "photos.zip");
        Files.write(zip.toPath(), new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

        assertTrue(FileDownloadEngine.previewKnownFile(chat, "f1", zip.getPath(), 1L, 2L, 3L, 0L, 0, null));
        assertEquals(CompressedFileViewerActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
