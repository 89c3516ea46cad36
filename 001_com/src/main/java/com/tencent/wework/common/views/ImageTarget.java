/*
 * Extends the image loader's ImageViewTarget with completion and error hooks. The given drawable
 * serves as both the empty and the error placeholder. onComplete runs after the base class renders
 * a bitmap, and onError runs after the base class handles a failure, whose result is returned
 * unchanged.
 */
package com.tencent.wework.common.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.moai.diamond.target.ImageViewTarget;

/**
 * @see com.tencent.moai.diamond.target.ImageViewTarget
 */
public abstract class ImageTarget extends ImageViewTarget {

    public ImageTarget(ImageView imageView, Drawable drawable) {
        super(imageView);

        setEmptyPlaceHolder(drawable);
        setErrorPlaceHolder(drawable);

    }

    @Override
    public boolean onErrorAccept(Throwable e) {
        boolean b = super.onErrorAccept(e);

        onError();

        return b;
    }

    @Override
    public void renderBitmap(ImageView imageView, Bitmap bitmap) {
        super.renderBitmap(imageView, bitmap);

        onComplete();
    }

    /**
     * 完成回调
     */
    protected abstract void onComplete();

    /**
     * 错误回调
     */
    protected abstract void onError();
}
