package com.tencent.moai.diamond.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * The bitmap scalings of the transformations: centre crop and fit centre as Glide does them, and
 * fit max, which only shrinks.
 */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    public static Bitmap centerCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int width, int height) {
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, inBitmap, width, height);
    }

    public static Bitmap fitCenter(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int width, int height) {
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.fitCenter(pool, inBitmap, width, height);
    }

    /**
     * Scales the bitmap down, keeping its shape, until it fits the size; a bitmap that already
     * fits is returned as it is.
     */
    public static Bitmap fitMax(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() <= width && inBitmap.getHeight() <= height) {
            return inBitmap;
        }
        return fitCenter(pool, inBitmap, width, height);
    }
}
