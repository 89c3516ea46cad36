// Stand-in for the mini-program runtime's window helpers: full-screen on or off.
package com.tencent.mm.plugin.appbrand.ui;

import android.os.Build;
import android.view.Window;

public final class AppBrandUIUtil {
    private AppBrandUIUtil() {
    }

    public static void configFullScreen(Window window, boolean fullScreen) {
        configFullScreen(window, fullScreen, false);
    }

    @SuppressWarnings("deprecation")
    public static void configFullScreen(Window window, boolean fullScreen, boolean layoutInCutout) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (layoutInCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
}
