/*
 * Helpers that decode bitmaps under a byte budget, wrap them as drawables, encode them to PNG
 * bytes, recycle them, and classify extreme aspect ratios.
 */
package com.tencent.android.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwUtil;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public static final double SCALE_THRESHOLD = 2.0;  //宽高比大于2，认为是超长或者超高图片

    @Nullable
    public static Bitmap decodeFile(String pathName, int maxSize) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        if (maxSize <= 0) {
            return null;
        }

        // FileSize is too large，need compress the picture
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        // Estimated size at 4 bytes per pixel, in int arithmetic, so it wraps for images above
        // about 536 million pixels.
        int rgb = opts.outWidth * opts.outHeight * 4;
        if (rgb > maxSize) {
            // The rounded ratio of estimate to budget: 2000x1000 gives 8,000,000, and a budget of
            // 2,000,000 gives 4. The sample size divides each dimension, so bytes drop by its
            // square.
            opts.inSampleSize = (int) Math.round((double) rgb * 1d / maxSize);
        }
        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static BitmapDrawable createDrawable(Bitmap bitmap) {
        return new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), bitmap);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        // Any failure, including a null bitmap, leaves this empty array, so callers never receive
        // null.
        byte[] bytes = new byte[0];
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
            bytes = outStream.toByteArray();
        } catch (Throwable t) {
            // nop
        }
        if (bytes == null) {
            bytes = new byte[0];
        }
        return bytes;
    }

    public static Bitmap recycle(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Always null, so callers can write bmp = recycle(bmp) to drop their reference.
        return null;
    }

    public static boolean isLongHorizontal(int w, int h) {
        // The comparison is strict: 300x100 counts as long, 200x100 does not.
        return w > h * SCALE_THRESHOLD;
    }

    public static boolean isLongVertical(int w, int h) {
        return h > w * SCALE_THRESHOLD;
    }
}
