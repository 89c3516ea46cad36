/*
 * Answers screen questions for the reader: SDK level, orientation, window size, status bar height,
 * dip-to-pixel conversion and full-screen state. SDK level, status bar height and density are
 * computed on first use and kept in static fields, with -1 marking a value not yet read. Later
 * calls return that first value even if the device configuration changes. Status bar height relies
 * on dipToPx for its fallback, and dipToPx relies on whichever context first supplies display
 * metrics.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.app.AppContext;

import java.lang.reflect.Field;

public class ScreenUtils {
    /**
     * cached sdk version
     */
    private static int cachedSdkVersion = -1;
    private static boolean cachedFlagC = false;

    private static boolean cachedFlagD = false;

    /**
     * Set during class initialization. cachedSdkVersion is declared above, so its -1 initializer
     * runs first and getSdkVersion can fill it here.
     */
    public static boolean isOldSdk = (getSdkVersion() < 11);

    private static int statusBarHeight = -1;
    private static float density = -1;
    private static float scaledDensity = -1;

    /**
     * 获取当前SDK版本
     * 
     * @return 当前SDK版本
     */
    public static int getSdkVersion() {
        if (-1 == cachedSdkVersion) {
            // Build.VERSION.SDK holds the API level as a string; for example, "10" gives 10, which
            // makes isOldSdk true.
            cachedSdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        }
        return cachedSdkVersion;
    }

    public static boolean isLandscape(Context cxt) {
        return (cxt.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    public static int getScreenWidth(Context cxt) {
        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int nScreenWidth = display.getWidth();
        return nScreenWidth;
    }

    public static int getScreenHeight(Context cxt) {
        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int nScreenHeight = display.getHeight();
        return nScreenHeight;
    }


    public static int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            statusBarHeight = readStatusBarHeight();
        }
        return statusBarHeight;
    }

    static int readStatusBarHeight() {
        int height = -1;
        try {
            // Reads the platform's internal status_bar_height dimension by reflection. The field
            // holds a resource id, which is then resolved to pixels through the app context.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final Object value = field.get(obj);
            final int id = Integer.parseInt(value.toString());
            height = AppContext.getContext().getResources().getDimensionPixelSize(id);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A reflection failure leaves -1, and any result below 1 is replaced by 25dp, for example
        // 75 px at density 3.0.
        if (height < 1) {
            height = Math.round(dipToPx(25, AppContext.getContext())); // default: 25dp
        }
        return height;
    }

    public static int dipToPx(float dip, Context cxt) {
        int px = 0;
        if (cxt == null) {
            return 0;
        }
        // Density is read only from the first non-null context and reused for all later contexts.
        if (density == -1 && cxt != null) {
            DisplayMetrics displayMetrics = cxt.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        if (density != -1) {
            // Adding 0.5 before truncating rounds positive values to the nearest pixel; for
            // example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
            px = (int) (density * dip + 0.5);
        }
        return px;
    }

    /**
     * 是否不是全屏
     *
     * @param window Window
     * @return 非全屏时返回true
     */
    public static boolean isNotFullScreen(Window window) {
        // Devices whose model string contains this name are always reported as full screen, before
        // any window flag is checked.
        if (Build.MODEL.contains("MediaPad 10")) // 该机型视为全屏
        {
            return false;
        }

        // Otherwise, the window counts as not full screen when FLAG_FULLSCREEN is absent from its
        // layout flags.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams
                .FLAG_FULLSCREEN ? false : true;
    }

}
