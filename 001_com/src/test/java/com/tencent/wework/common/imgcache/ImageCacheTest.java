package com.tencent.wework.common.imgcache;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    /** Bytes that are no picture are not cached in memory and give no path. */
    @Test
    public void bytesThatAreNoPictureGiveNoPath() {
        ImageCache cache = new ImageCache(new ImageCache.ImageCacheParams());

        assertNull(cache.addImageToCache("note", "not a picture".getBytes(), false, 100));
        assertNull(cache.getBitmapFromMemCache("note", true));
    }
}
