package com.tencent.pb.emoji.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    /**
     * The size and type of the image at path, read from its header only; outWidth and outHeight
     * are -1 when the file is no image.
     */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** A new mutable bitmap, or null when there is no memory for it. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A blurred copy of bitmap (box blur of the given radius in pixels, run twice horizontally and
     * vertically); the source stays as it is. Null when bitmap is null.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, Float radius) {
        if (bitmap == null) {
            return null;
        }
        int r = Math.max(1, Math.round(radius == null ? 1f : radius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, r, 1, width);
            boxBlur(buffer, pixels, height, width, r, width, 1);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each line of src over a window of 2r+1 pixels into dst (step: within a line; lineStep: between lines). */
    private static void boxBlur(int[] src, int[] dst, int lineLength, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(lineLength - 1, i + r); k++) {
                    int c = src[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                dst[base + i * step] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }
}
