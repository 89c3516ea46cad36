package com.tencent.wework.common.controller.swipeback.view;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colours of the status bar during swipe back. The window's own status bar (the system one) is made
 * transparent while a page can be swiped; the app then draws its status bar background as a view at
 * the top of the window, which moves with the page.
 */
public class NavUtil {

    private static final Map<Activity, Integer> sSavedSysColors = new WeakHashMap<>();
    private static final Object APP_STATUS_BAR_TAG = new Object();

    public static void cloneSysStatusBarBackgroundColor(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sSavedSysColors.put(activity, activity.getWindow().getStatusBarColor());
        }
    }

    public static void setSysStatusBarBackgroundColor(Activity activity, int color) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void restoreSysStatusBarBackgroundColor(Activity activity) {
        Integer color = activity == null ? null : sSavedSysColors.remove(activity);
        if (color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setAppStatusBarBackgroundColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(APP_STATUS_BAR_TAG);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(APP_STATUS_BAR_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity), Gravity.TOP);
            decor.addView(bar, params);
        }
        bar.setBackgroundColor(color);
    }

    public static void clearAppStatusBarBackgroundColor(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(APP_STATUS_BAR_TAG);
        if (bar != null) {
            decor.removeView(bar);
        }
    }

    /** The colour of the theme's window background, or -1 when it is no plain colour. */
    public static int getThemeWindowBackgroundColor(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return -1;
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
