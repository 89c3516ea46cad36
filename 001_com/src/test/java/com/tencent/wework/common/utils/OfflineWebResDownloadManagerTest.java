package com.tencent.wework.common.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A site's root page maps to the offline folder of its resource. */
@RunWith(RobolectricTestRunner.class)
public class OfflineWebResDownloadManagerTest {

    @Test
    public void aRootUrlMapsToTheResourceFolder() {
        OfflineWebResDownloadManager manager = OfflineWebResDownloadManager.getInstance();
        String folder = "file://" + manager.getResourcePath("101") + File.separator;

        String local = manager.getLocalUrlPath(Uri.parse("https://example.com/?_offid=101"), "101");

        assertEquals(folder + "example.com/?_offid=101", local);
    }
}
