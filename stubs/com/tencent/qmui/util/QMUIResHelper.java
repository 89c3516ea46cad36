package com.tencent.qmui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the QMUI kit's theme resource helper.
 */
public class QMUIResHelper {

    /** The dimension the theme attribute holds, in pixels; 0 when the theme does not set it. */
    public static int getAttrDimen(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrRes, value, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }
}
