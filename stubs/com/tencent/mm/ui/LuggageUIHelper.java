// Stand-in for the mini-program runtime's status-bar height helpers, read from the system dimension.
package com.tencent.mm.ui;

import android.content.Context;

public final class LuggageUIHelper {
    private LuggageUIHelper() {
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeightFromSysR(context, 0);
    }

    public static int getStatusBarHeightFromSysR(Context context, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : defaultValue;
    }
}
