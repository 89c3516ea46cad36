/*
 * Colour helpers: one builds a solid rounded-rectangle drawable in a given colour, and the other
 * parses colour text, falling back to opaque black on empty or bad input.
 */
package com.tencent.wework.common.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.ColorInt;

public class ColorUtil {
    public static Drawable getShapeDrawableWithColor(@ColorInt int color) {
        ShapeDrawable defaultContentDrawable = new ShapeDrawable();
        // Eight radii, an x and a y for each of the four corners, all 4dp; the null inner rect in
        // RoundRectShape keeps the shape solid.
        float[] roundRect = new float[] {WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F), WwUtil.dip2px(4.0F)};
        defaultContentDrawable.setShape(new RoundRectShape(roundRect, null, null));
        defaultContentDrawable.getPaint().setColor(color);
        return defaultContentDrawable;
    }

    @ColorInt
    public static int getParseColor(String colorText) {
        if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(colorText)) {
            return Color.parseColor("#000000");
        }
        try {
            // Every "0x" becomes "#", so "0xFF112233" parses as "#FF112233"; text that
            // Color.parseColor rejects, such as a wrong digit count, drops to the black fallback.
            return Color.parseColor(colorText.replace("0x", "#"));
        } catch (Exception e) {
            return Color.parseColor("#000000");
        }
    }
}
