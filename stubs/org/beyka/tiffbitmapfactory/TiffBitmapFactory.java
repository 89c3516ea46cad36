package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the TIFF decoding library (a native decoder that is not available here). No TIFF
 * can be read: the page count comes back as -1 and no bitmap is decoded.
 */
public class TiffBitmapFactory {

    /** What to decode and, after decoding, what was found. */
    public static class Options {
        public boolean inJustDecodeBounds;
        public int inDirectoryNumber;
        public int inSampleSize = 1;
        public int outDirectoryCount = -1;
        public int outWidth = -1;
        public int outHeight = -1;
    }

    public static Bitmap decodeFile(File file, Options options) {
        if (options != null) {
            options.outDirectoryCount = -1;
            options.outWidth = -1;
            options.outHeight = -1;
        }
        return null;
    }
}
