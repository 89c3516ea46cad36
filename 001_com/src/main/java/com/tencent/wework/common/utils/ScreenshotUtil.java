package com.tencent.wework.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.tencent.wework.common.model.ScreenshotContentObserver;

/** Watches for screenshots taken while the app is in front. */
public final class ScreenshotUtil {
    private ScreenshotUtil() {
    }

    /**
     * Starts watching the media store for new screenshots of this screen's size.
     *
     * @return the observer to give to {@link #SetListener} and {@link #UnregisterObserver}; null
     *     when the activity is null or the watch cannot be registered
     */
    @Nullable
    public static ScreenshotContentObserver RegisterObserver(Activity activity) {
        if (activity == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        try {
            return new ScreenshotContentObserver(activity.getApplicationContext(), metrics.widthPixels, metrics.heightPixels);
        } catch (RuntimeException e) {
            // The media store may refuse the observer without storage permission.
            WwLog.w("ScreenshotUtil", "RegisterObserver failed", e);
            return null;
        }
    }

    public static void SetListener(@Nullable ScreenshotContentObserver observer, ScreenshotContentObserver.Listener listener) {
        if (observer != null) {
            observer.setListener(listener);
        }
    }

    public static void UnregisterObserver(@Nullable ScreenshotContentObserver observer) {
        if (observer != null) {
            observer.onDestroy();
        }
    }
}
