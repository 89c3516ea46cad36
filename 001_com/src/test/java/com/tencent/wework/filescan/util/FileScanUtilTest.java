package com.tencent.wework.filescan.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A scanned page is saved before it is sent: when it can't be written, no path comes back, so
 * nothing is sent as if it were saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScanUtilTest {

    @Test
    public void aPageThatCannotBeWrittenGivesNoPath() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file stands where the scan folder should be, so the page can't be written into it.
        File notAFolder = File.createTempFile("filescan", null);
        Bitmap page = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        assertEquals("", FileScanUtil.saveToFile(page, notAFolder.getPath(), "page_1"));
    }
}
