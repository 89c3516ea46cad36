// Stand-in for the mini-program runtime's permission helper: true when granted, else asks for it.
package com.tencent.luggage.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean checkPermission(Activity activity, String permission, int requestCode, String title, String message) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
