package com.tencent.qmui.util;

import android.graphics.Color;

/**
 * Stand-in for the QMUI kit's colour helper.
 */
public class QMUIColorHelper {

    /** True when the colour is dark enough for light text on it (perceived brightness below half). */
    public static boolean isDarkColor(int color) {
        double brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000.0;
        return brightness < 128;
    }
}
