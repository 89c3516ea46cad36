/*
 * Answers the notch question from the DisplayCutout of an Activity window on Android P and later,
 * and falls back to an optional wrapped ROM checker whenever that answer is false. The cutout can
 * be read only once the decor view is attached, so measureNotch posts the read to the view's
 * queue. The result lands in instance fields and in a persisted count. Until the read has run, the
 * count stored by an earlier measurement is returned.
 */
package com.tencent.wework.compat.screen.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.config.SpConfig;
import com.tencent.wework.common.utils.Log;

import java.util.List;

public class ScreenNotchImplAndroidP implements ScreenNotchAdapter {
    private static final String TAG = "ScreenNotchImplEMUI";

    /**
     * Cutout safe insets in pixels. They stay zero until a measurement sees a cutout.
     */
    private final Rect safeInset = new Rect();

    /**
     * Bounding-rect count kept across process starts. It is read while the live measurement is
     * still pending.
     */
    private final SpConfig<Integer> notchCountLastMeasured = new SpConfig<>("notch_count_last_measured", 0);

    private int notchCount = 0;

    /**
     * Set by the posted runnable once root insets are available, even when there is no cutout.
     * After that, only the cached fields decide the answer.
     */
    private boolean hasNotchMeasured = false;

    private final @Nullable ScreenNotchAdapter oldAdapter;

    public ScreenNotchImplAndroidP() {
        oldAdapter = null;
    }

    public ScreenNotchImplAndroidP(@NonNull ScreenNotchAdapter oldAdapter) {
        this.oldAdapter = oldAdapter;
    }

 	@Override
 	public boolean hasNotch(Context context) {
 	    // Below API 28 the cutout API is absent, so only the wrapped checker can answer.
 	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasNotchAndroidP(context)) return true;
        }
        if (oldAdapter != null) {
            return oldAdapter.hasNotch(context);
        }
 		return false;
 	}

 	@TargetApi(Build.VERSION_CODES.P)
    private boolean hasNotchAndroidP(Context context) {
        if (hasNotchMeasured) {
            // Example: one cutout rect gives notchCount 1 and true. No rects and a zero top inset
            // give false, and hasNotch then asks the wrapped checker.
            return notchCount > 0 || safeInset.top > 0;
        }
        // Only an Activity has a window to measure, so any other Context gets false here until a
        // measurement has completed. Each call before that posts another measurement.
        if (context instanceof Activity) {
            measureNotch((Activity) context);
            try {
                // The posted read has not run yet, so this is the count stored by the last
                // completed measurement, possibly from an earlier launch.
                Integer lastMeasured = notchCountLastMeasured.value();
                if (lastMeasured != null) {
                    return lastMeasured > 0;
                }
            } catch (Throwable e) {
                Log.w(TAG, "hasNotchAndroidP notchCountLastMeasured err");
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void measureNotch(Activity activity) {
        try {
            final View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Null while the view is not attached. Returning without setting the
                            // flag lets a later call retry.
                            WindowInsets wis = decorView.getRootWindowInsets();
                            if (wis == null) {
                                return;
                            }

                            hasNotchMeasured = true;

                            // A null cutout leaves the insets and the count at zero, so every
                            // later call treats the platform answer as no notch.
                            DisplayCutout displayCutout = wis.getDisplayCutout();
                            if (displayCutout != null) {
                                safeInset.left = displayCutout.getSafeInsetLeft();
                                safeInset.right = displayCutout.getSafeInsetRight();
                                safeInset.top = displayCutout.getSafeInsetTop();
                                safeInset.bottom = displayCutout.getSafeInsetBottom();

                                List<Rect> boundingRects = displayCutout.getBoundingRects();
                                notchCount = boundingRects.size();
                                // 持久化一下。可以等到冷启动的时候，就不是false判断了。
                                notchCountLastMeasured.set(boundingRects.size());
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, "measureNotch2 err:", e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            Log.w(TAG, "measureNotch1 err:", e);
        }
    }
}
