package com.tencent.moai.diamond.decoder.transformer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.tencent.moai.diamond.resource.BitmapResource;
import com.tencent.moai.diamond.resource.Resource;

/**
 * Changes a decoded bitmap to the requested size, taking bitmaps from the pool. The transformation
 * is also a cache key, so its disk cache entries are kept apart.
 */
public abstract class BitmapTransformation implements Key {

    protected final BitmapPool mBitmapPool;

    public BitmapTransformation(BitmapPool bitmapPool) {
        mBitmapPool = bitmapPool;
    }

    /**
     * Returns the same resource when the bitmap is unchanged, else a new resource of the result.
     * SIZE_ORIGINAL (Integer.MIN_VALUE) takes the bitmap's own size.
     */
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot transform to " + outWidth + "x" + outHeight);
        }
        Bitmap toTransform = resource.get();
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transform(mBitmapPool, toTransform, targetWidth, targetHeight);
        return toTransform.equals(transformed) ? resource : new BitmapResource(transformed);
    }

    protected abstract Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
