/*
 * Draws bitmaps and placeholders into an ImageView held through a weak reference, so each render,
 * tag and untag call quietly returns once the view has been collected. bind stores this target on
 * the view under TAG_KEY. unBind resets the view to the empty placeholder, removes that tag and
 * returns whatever target was stored.
 */
package com.tencent.moai.diamond.target;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.DataSource;

import java.lang.ref.WeakReference;

public class ImageViewTarget extends BitmapTarget {

    private static final String TAG = "ImageViewTarget";
    /**
     * View tag key under which the bound target is stored and read back.
     */
    private final static int TAG_KEY = -1610612751;

    protected final WeakReference<ImageView> mViewRef;
    private boolean mEnableFadeIn;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public ImageViewTarget(ImageView imageView) {
        mViewRef = new WeakReference<>(imageView);
    }

    @Override
    protected void renderBitmap(Bitmap bitmap, DataSource from) {
        ImageView imageView = mViewRef.get();
        if (imageView == null) {
            return;
        }

        // Fade-in runs only when it is enabled and the bitmap did not come from the memory cache;
        // for example, a disk or network load gets a 200 ms alpha ramp from 0 to 1.
        if (mEnableFadeIn && from != DataSource.MEMORY_CACHE) {
            imageView.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            imageView.startAnimation(alphaAnimation);
        }
        renderBitmap(imageView, bitmap);
    }

    @Override
    protected final void renderBitmap(@NonNull Bitmap bitmap) {
        ImageView imageView = mViewRef.get();
        if (imageView == null) {
            return;
        }
        renderBitmap(imageView, bitmap);
    }

    @Override
    protected void renderPlaceHolder(Drawable emptyHolder) {
        ImageView imageView = mViewRef.get();
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(emptyHolder);
    }

    /**
     * Both renderBitmap overloads end here, so subclasses change how a bitmap is set on the view
     * by overriding this one.
     */
    protected void renderBitmap(@NonNull ImageView imageView, @NonNull Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void taggedTarget(Target target) {
        ImageView imageView = mViewRef.get();
        if (imageView == null) {
            return;
        }
        imageView.setTag(TAG_KEY, target);
    }

    @Override
    protected Target clearTaggedTarget() {
        ImageView imageView = mViewRef.get();
        if (imageView == null) {
            return null;
        }
        imageView.setImageDrawable(mEmptyHolder);
        Object tag = imageView.getTag(TAG_KEY);
        imageView.setTag(TAG_KEY, null);
        // A tag of any other type yields null, which unBind treats as no other target to release.
        return tag instanceof Target ? (Target) tag : null;
    }

    public ImageViewTarget enableFadeIn(boolean enableFadeIn) {
        mEnableFadeIn = enableFadeIn;
        return this;
    }

}
