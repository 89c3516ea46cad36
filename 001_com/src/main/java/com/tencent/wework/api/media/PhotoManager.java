package com.tencent.wework.api.media;

import android.app.Activity;

import com.tencent.wework.api.Service;

/**
 * Shows pictures full screen.
 */
public interface PhotoManager extends Service {
    boolean previewImage(Activity activity, String[] urls, String current);

    boolean previewImage(Activity activity, String[] urls, int currentIndex);
}
