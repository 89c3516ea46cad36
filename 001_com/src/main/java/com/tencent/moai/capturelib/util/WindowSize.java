/*
 * Measures the full screen in pixels and stores width, height and diagonal in static fields; the
 * getters read 0 until init runs. init picks one of three paths: the real display size on API 17
 * and newer, or the raw size read through reflection on older systems. When that reflective lookup
 * fails, it falls back to the display size plus the navigation bar height. Each path swaps width
 * and height when the display is rotated 90 or 270 degrees.
 */
package com.tencent.moai.capturelib.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import java.lang.reflect.Method;

/**
 * Get Screen size.
 */

public class WindowSize {

    private static int width = 0;
    private static int height = 0;
    private static double sqrt = 0.0;

    public static void init(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();

        // Example: a real size of 2340x1080 at ROTATION_90 is stored as width 1080, height 2340.
        boolean isWidthAndHeightSwitched = false;
        if (display.getRotation() == Surface.ROTATION_90 || display.getRotation()
                == Surface.ROTATION_270) {
            isWidthAndHeightSwitched = true;
        }
        // Navigation bar height in pixels; it is used only in the fallback and stays 0 unless that
        // dimension is found.
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
            width = isWidthAndHeightSwitched ? size.y : size.x;
            height = isWidthAndHeightSwitched ? size.x : size.y;
        } else {
            try {
                // getMethod throws if either method is absent, which sends control to the fallback
                // below.
                Method mGetRawWidth = Display.class.getMethod("getRawWidth");
                Method mGetRawHeight = Display.class.getMethod("getRawHeight");

                if (isWidthAndHeightSwitched) {
                    width = (Integer) mGetRawHeight.invoke(display);
                    height = (Integer) mGetRawWidth.invoke(display);
                } else {
                    width = (Integer) mGetRawWidth.invoke(display);
                    height = (Integer) mGetRawHeight.invoke(display);
                }
            } catch (Exception e) {
                // fall back to the display size plus the navigation bar height
                Resources resources = activity.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                        "android");
                // getIdentifier returns 0 for a missing resource, so the bar height then stays 0.
                if (resourceId > 0) {
                    result = resources.getDimensionPixelSize(resourceId);
                }
                // The bar height is added to the display height at rotation 0 and to the display
                // height stored as width at 90 or 270. A 1080x1794 display with a 126-pixel bar at
                // ROTATION_0 gives 1080x1920.
                width = isWidthAndHeightSwitched ? (display.getHeight() + result) : (display
                        .getWidth());
                height = isWidthAndHeightSwitched ? (display.getWidth()) : (display.getHeight() +
                        result);
            }
        }
        // Diagonal length in pixels: 1080x1920 gives about 2202.9.
        sqrt = Math.sqrt(width * width + height * height);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static double getSqrt() {
        return sqrt;
    }
}
