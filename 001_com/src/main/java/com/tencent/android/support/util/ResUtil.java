/*
 * Resource shortcuts kept in static state: the display density, read once from system resources
 * for dip2px, and a context set by registerContext that color and getString read. registerContext
 * must therefore run first; without it color falls back to 0.
 */
package com.tencent.android.support.util;

import android.content.Context;
import android.content.res.Resources;

public class ResUtil
{
    private static final int DEFAULT_COLOR = 0;

    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static Context sContext;

    public static void registerContext(Context ctx) {
        sContext = ctx;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * sDensity + 0.5f);
    }

    public static int color(int colorId)
    {
        if (sContext == null) {
            return DEFAULT_COLOR;
        }
        return sContext.getResources().getColor(colorId);
    }

    public static String getString(int resId)
    {
        return sContext.getString(resId);
    }

    public static String getString(int resId, Object... args)
    {
        return String.format(getString(resId), args);
    }
}
