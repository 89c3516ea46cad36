/*
 * Resizes a bitmap through TransformationUtils.fitMax for the requested output size. Any two
 * FitMax instances are equal, and the hash and disk-cache key both come from the
 * TransformStyle.FitMax constant, so caches treat all instances as one transformation.
 */
package com.tencent.moai.diamond.decoder.transformer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.decoder.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class FitMax extends BitmapTransformation {

    public FitMax(BitmapPool mBitmapPool) {
        super(mBitmapPool);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitMax(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitMax;
    }

    @Override
    public int hashCode() {
        return TransformStyle.FitMax.hash();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        TransformStyle.FitMax.updateDiskCacheKey(messageDigest);
    }
}
