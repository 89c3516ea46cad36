package com.tencent.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the QMUI kit's display helper: sizes from the display metrics, the status bar
 * shown or hidden through the window flags.
 */
public class QMUIDisplayHelper {

    public static int dp2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /** Dips to pixels with the system display density. */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showStatusBar(Activity activity, boolean show) {
        showStatusBar(activity, show, true);
    }

    /**
     * Shows or hides the status bar; when hiding, the content may also be allowed to lay out
     * under the display cut-out.
     */
    public static void showStatusBar(Activity activity, boolean show, boolean layoutInCutout) {
        Window window = activity.getWindow();
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (layoutInCutout && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
        }
    }

    /** Widens the view's touch area by the given pixels on every side. */
    public static void expendTouchArea(View view, int expendSize) {
        QMUIViewHelper.expendTouchArea(view, expendSize);
    }
}
