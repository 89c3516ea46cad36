package com.tencent.pb.emoji.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Writes the bitmap to path in the given format, making the folders it needs. With recycle the
     * bitmap is recycled afterwards.
     */
    public static boolean saveBitmapToImage(Bitmap bitmap, int quality, Bitmap.CompressFormat format, String path, boolean recycle) throws IOException {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
