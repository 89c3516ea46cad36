package com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview;

import android.net.Uri;

/**
 * Where SubsamplingScaleImageView reads its image from, with the image's full size when the caller
 * knows it (then the view need not read the file header first).
 */
public final class ImageSource {

    private final Uri mUri;
    private int mSourceWidth;
    private int mSourceHeight;

    private ImageSource(Uri uri) {
        mUri = uri;
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri);
    }

    /** The full width and height of the image in pixels. */
    public ImageSource dimensions(int sourceWidth, int sourceHeight) {
        mSourceWidth = sourceWidth;
        mSourceHeight = sourceHeight;
        return this;
    }

    Uri getUri() {
        return mUri;
    }

    int getSourceWidth() {
        return mSourceWidth;
    }

    int getSourceHeight() {
        return mSourceHeight;
    }
}
