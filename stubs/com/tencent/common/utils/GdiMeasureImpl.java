package com.tencent.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the browser host's screen measure helper; sizes come from the display metrics.
 */
public class GdiMeasureImpl {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
