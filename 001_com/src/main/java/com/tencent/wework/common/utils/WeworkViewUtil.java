/*
 * Loads images from a URL into an ImageView through the app's image loaders, and reports each
 * bitmap actually set through an ICallBackListener. Both loading methods pass their results to
 * setImageBitmap, which refuses null or recycled bitmaps and returns whether the view was updated.
 * imageAsyncLoad starts one load through WwImgLoaderManager and another through a Glide request
 * with a thumbnail. imageAsyncLoadwithDefaultImage asks ImageCacheEngine and shows the default
 * drawable whenever it gets no usable bitmap.
 */
package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.imgcache.ICallBackListener;

public class WeworkViewUtil {

    public static void imageAsyncLoad(final ImageView view, final String url, final ICallBackListener callback) {
        // Two independent loads are started for the same URL, so the view and callback can be
        // updated more than once, in whatever order the results arrive.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        WwImgLoaderManager.getInstance().loadImage(WwUtil.APPLICATION_CONTEXT, url, -1, false, new RequestListener<Bitmap>() {

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                setImageBitmap(view, new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), resource), callback);
                // Returning false leaves the loader's default handling in place. A failure only
                // returns false, so the view keeps its current image.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        });

        // load the original image with a thumbnail request
        RequestBuilder<Drawable> thumbnailRequest = GlideImgLoader.buildRequest(WwUtil.APPLICATION_CONTEXT, url, 1);
        // Codes 1 and 4 are passed to GlideImgLoader.buildRequest for the thumbnail and the full
        // request. submit() loads without a view target, so the listener is what puts each result
        // into the view.
        RequestBuilder<Drawable> originRequest = GlideImgLoader.buildRequest(WwUtil.APPLICATION_CONTEXT, url, 4);
        originRequest.thumbnail(thumbnailRequest)
                .listener(new NotHandleLoadFailedListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setImageBitmap(view, ImageUtils.getBitmapDrawable(resource), callback);
                        return false;
                    }
                }).submit();

    }

    public static boolean setImageBitmap(ImageView imageView, BitmapDrawable resource, ICallBackListener callback) {
        if (imageView == null || resource == null) {
            return false;
        }

        Bitmap bitmap = resource.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        // The callback receives the view, 0 and the drawable only after the view has been updated,
        // and it is skipped when nothing was set.
        imageView.setImageDrawable(resource);
        if (callback != null) {
            callback.onCallBack(imageView, 0, resource);
        }
        return true;
    }

    public static void imageAsyncLoadwithDefaultImage(final ImageView view, final String url, Drawable defaultImage, final ICallBackListener callback) {
        if (view == null) {
            return;
        }

        // An empty URL shows the default image at once and starts no load.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(defaultImage);
            return;
        }
        // Wraps the caller's callback so that a later result from the cache engine goes through
        // the same null and recycle checks.
        ICallBackListener callBackListener = new ICallBackListener() {
            @Override
            public void onCallBack(Object param1, int param2, BitmapDrawable param3) {
                setImageBitmap(view, param3, callback);
            }
        };

        // cached image, if any
        BitmapDrawable avatarBitmap = ImageCacheEngine.getSingleInstance().loadImage(url, 3, null, callBackListener);
        // A cache miss, or a cached bitmap that setImageBitmap rejects, shows the default.
        // Otherwise the cached image is shown straight away.
        if (avatarBitmap == null) {
            view.setImageDrawable(defaultImage);
        } else {
            if (!setImageBitmap(view, avatarBitmap, callback)) {
                view.setImageDrawable(defaultImage);
            }
        }
    }
}
