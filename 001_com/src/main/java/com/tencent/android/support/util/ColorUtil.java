/*
 * Sets a color's alpha from a 0 to 1 fraction and parses color strings with a fallback.
 */
package com.tencent.android.support.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtil {
    public static int setAlpha(int color, float alphaVariable) {
        // The fraction is clamped, then truncated: 0.5 gives 127, so 0xFF112233 becomes
        // 0x7F112233.
        int alpha = (int) (255f * Math.min(Math.max(alphaVariable, 0), 1));
        return (alpha << 24) | (color & 0x00ffffff);
    }

    @ColorInt
    public static int parseColor(String colorString, @ColorInt int defaultColor) {
        if (StringUtil.isNullOrEmpty(colorString)) {
            return defaultColor;
        }
        try {
            // Lets 0xRRGGBB input parse as #RRGGBB; any parse exception returns defaultColor.
            colorString = colorString.replace("0x", "#");
            return Color.parseColor(colorString);
        } catch (Exception ex) {

        }
        return defaultColor;
    }
}
