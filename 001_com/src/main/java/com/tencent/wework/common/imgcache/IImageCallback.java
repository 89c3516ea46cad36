package com.tencent.wework.common.imgcache;

import android.graphics.drawable.BitmapDrawable;

/**
 * A load callback that also gets the error code of a failed download.
 */
public interface IImageCallback {
    void onImageCallback(int errorCode, Object data, BitmapDrawable drawable);
}
