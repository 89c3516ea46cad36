/*
 * Static helpers for display geometry and rotation. getDisplayRealSize reads the full physical
 * display size, choosing a method by API level. getRealBottomHeight compares that size with the
 * app's visible size to judge whether a navigation bar takes space, and getDisplaySize and
 * getNavigationBarHeight build on that check. getScreenRotation caches a WindowManager in a static
 * field and maps rotation constants to degrees, which actualRenderRotation subtracts from a device
 * orientation.
 */
package com.google.android.cameraview.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.cameraview.CameraHelper;
import com.google.android.cameraview.CameraLog;

import java.lang.reflect.Method;

public class UIUtil {

    /**
     * Added before the modulo because Java's % keeps a negative sign, so the result stays in
     * 0..359.
     */
    private static final int ROTATION_FIX = 360;
    private static final String TAG = "microMsg.UIUtil";

    /**
     * Real size with the system navigation bar height taken off y. For example, 1080x2340 with a
     * 126 px bar gives 1080x2214; a null context gives 0x0.
     */
    public static Point getDisplaySize(Context context) {
        Point point = getDisplayRealSize(context);

        if (getNavigationBarVisibility(context)) {
            point.y -= getNavigationBarHeight(context);
        }

        return point;
    }

    /**
     * A null context yields 0x0; otherwise the size includes system decorations where the API
     * level allows.
     */
    public static Point getDisplayRealSize(Context context) {
        Point point = new Point();
        if (context == null) {
            return point;
        }

        WindowManager wmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                point.x = (Integer) mGetRawW.invoke(display);
                point.y = (Integer) mGetRawH.invoke(display);

            } catch (Exception e) {
                display.getSize(point);
            }
        } else {
            display.getSize(point);
        }

        return point;
    }

    /**
     * Gives 0 when no bar space is detected or the system dimension cannot be found, since
     * getIdentifier returns 0 then. The value is the configured dimension, not the measured gap.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;

        if (getNavigationBarVisibility(context)) {
            int resourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
            }
        }

        return navigationBarHeight;
    }

    /**
     * @param context
     * @return true when the real display is taller than the visible area, i.e. a navigation bar is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean getNavigationBarVisibility(Context context) {
        int rbHeight = getRealBottomHeight(context);
        return rbHeight > 0;
    }

    /**
     * Takes the longer side of each size so portrait and landscape compare alike. For example,
     * real 1080x2340 against app 1080x2214 gives 2340 - 2214 = 126. For an Activity, the app
     * height instead becomes the larger of the visible frame's bottom and width. A null context or
     * window manager gives 0.
     */
    private static int getRealBottomHeight(Context context) {
        if (context == null) {
            return 0;
        }

        WindowManager wmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wmanager == null) {
            CameraLog.e(TAG, "getRealBottomHeight, get NULL windowManager");
            return 0;
        }

        Display display = wmanager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        Point realSizePoint = getDisplayRealSize(context);

        int height = Math.max(point.y, point.x);//Note the max value.
        int realHeight = Math.max(realSizePoint.y, realSizePoint.x);

        Rect rect = new Rect();
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            height = Math.max(rect.bottom, rect.right - rect.left);
        }

        return realHeight - height;
    }

    /**
     * Cached on the first getScreenRotation call and never reset, so later contexts reuse it.
     */
    private static WindowManager windowManager;

    /**
     * @return the rotation of the screen from its "natural" orientation in degrees (0, 90, 180 or 270).
     * @see Display#getRotation()
     */
    public static int getScreenRotation(Context context) {
        if (windowManager == null) {
            // The application context is used so the static cache does not hold an Activity.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (windowManager == null) {
            return 0;
        }

        int rotation = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: {
                rotation = 90;
                break;
            }
            case Surface.ROTATION_180: {
                rotation = 180;
                break;
            }
            case Surface.ROTATION_270: {
                rotation = 270;
                break;
            }
            case Surface.ROTATION_0:
            // Unrecognised values are treated as no rotation.
            default: {
                rotation = 0;
                break;
            }
        }


        return rotation;
    }

    /**
     * Gets the actual render rotation, which is the raw device orientation minus the screen rotation.<br/>
     * It gets the configuration when called each time.
     */
    public static int actualRenderRotation(int rawDeviceOrientation) {
        // Get screen rotation in degrees
        int rotation = getScreenRotation(CameraHelper.getInstance().getContext());
        // For example, raw 90 with screen rotation 270 gives (90 - 270 + 360) % 360 = 180, and raw
        // 0 with rotation 0 gives 0.
        int orientation = (rawDeviceOrientation - rotation + ROTATION_FIX) % 360;
        return orientation;
    }

}
