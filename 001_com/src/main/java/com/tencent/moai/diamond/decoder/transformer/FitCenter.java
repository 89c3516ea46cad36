/*
 * Scales a bitmap to fit inside the requested output size by delegating to
 * TransformationUtils.fitCenter with the pool it is given. Any two FitCenter instances are equal,
 * and both the hash and the disk-cache key come from the shared TransformStyle.FitCenter constant,
 * so caches treat all instances as one transformation.
 */
package com.tencent.moai.diamond.decoder.transformer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.decoder.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class FitCenter extends BitmapTransformation {
    /**
     * @param mBitmapPool 用于循环利用内存的pool
     */
    public FitCenter(BitmapPool mBitmapPool) {
        super(mBitmapPool);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenter;
    }

    @Override
    public int hashCode() {
        return TransformStyle.FitCenter.hash();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        TransformStyle.FitCenter.updateDiskCacheKey(messageDigest);
    }
}
