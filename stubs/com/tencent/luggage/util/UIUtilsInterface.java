// Stand-in for the mini-program runtime's UI facts the host provides (dark mode, cutouts, status bar).
package com.tencent.luggage.util;

import android.content.Context;

public interface UIUtilsInterface {
    boolean isDarkMode();

    boolean isDarkModeForWeApp(String appId);

    int getCutOutHeight(Context context);

    boolean hasCutOut(Context context);

    int getStableStatusBarHeight(Context context);

    int getDarkModeColor(int originalColor);

    boolean huaweiSpecial();

    boolean isHuaweiFold();
}
