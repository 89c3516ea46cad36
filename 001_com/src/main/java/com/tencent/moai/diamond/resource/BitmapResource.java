/*
 * Wraps a non-null Bitmap with a reference count that starts at 1. acquire adds a holder, and
 * recycle drops one; once the count is at or below zero, recycle tells the optional listener so
 * the owner can remove the bitmap.
 */
package com.tencent.moai.diamond.resource;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapResource implements Resource<Bitmap> {

    /**
     * Holder count: a new resource is at 1, acquire makes it 2, and two recycle calls bring it to
     * 1 and then 0, notifying the listener on the second.
     */
    private AtomicInteger mAcquired;
    private Bitmap mBitmap;
    private BitmapRemovedListener mListener;

    public BitmapResource(Bitmap bitmap) {
        this(bitmap, null);
    }

    public BitmapResource(@NonNull Bitmap bitmap, @Nullable BitmapRemovedListener listener) {
        Preconditions.checkNotNull(bitmap);
        this.mAcquired = new AtomicInteger(1);
        this.mBitmap = bitmap;
        this.mListener = listener;
    }

    public void setRemovedListener(BitmapRemovedListener listener) {
        mListener = listener;
    }

    @Override
    public void recycle() {
        int acquiredCount = mAcquired.decrementAndGet();
        BitmapRemovedListener listener = mListener;
        if (acquiredCount <= 0 && listener != null) {
            listener.onBitmapRemoved(BitmapResource.this);
        }
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(mBitmap);
    }

    /*
     * return the raw bitmap instance
     */
    @Override
    public Bitmap get() {
        return mBitmap;
    }

    @Override
    public int acquire() {
        // Returns the count from before the increment.
        return mAcquired.getAndIncrement();
    }

    public static BitmapResource obtain(Bitmap bitmap, BitmapRemovedListener listener) {
        return new BitmapResource(bitmap, listener);
    }

    public interface BitmapRemovedListener {
        void onBitmapRemoved(BitmapResource resource);
    }

}
