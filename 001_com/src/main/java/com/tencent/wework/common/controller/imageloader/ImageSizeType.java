package com.tencent.wework.common.controller.imageloader;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The size asked for when loading a contact avatar, an int with one of these values (see
 * ImageLoaderUtil.transformContactUrl): {@link #SMALL} the small size, {@link #ORIGINAL} the
 * image as stored (also the thumbnail request, which skips the memory cache), {@link #MIDDLE}
 * the middle size; other values ask for no size.
 */
@IntDef({ImageSizeType.NONE, ImageSizeType.SMALL, ImageSizeType.ORIGINAL, ImageSizeType.MIDDLE})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageSizeType {
    int NONE = 0;
    int SMALL = 1;
    int ORIGINAL = 3;
    int MIDDLE = 4;
}
