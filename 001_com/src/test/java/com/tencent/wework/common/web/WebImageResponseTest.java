package com.tencent.wework.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A page shows a local picture through an img:// address. */
@RunWith(RobolectricTestRunner.class)
public class WebImageResponseTest {

    @Test
    public void aPictureWithAnUpperCaseExtensionIsServed() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.PNG");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }

        WebImageResponse response = WebImageResponse.from(WebImageResponse.SCHEMA + picture.getPath());

        assertNotNull(response);
        assertEquals("image/png", response.getMimeType());
    }
}
