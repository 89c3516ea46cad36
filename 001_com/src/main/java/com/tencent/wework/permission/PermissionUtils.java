package com.tencent.wework.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.android.support.util.PermissionUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * The app's runtime permission checks. The requests themselves run through the support
 * PermissionUtil; an IPermissionCallback always gets its answer, also when the permissions were
 * granted already.
 */
public class PermissionUtils extends PermissionUtil {

    private static final String TAG = "PermissionUtils";

    public static final String[] sdcardPermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] phoneStatePermission = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static abstract class IPermissionCallback extends AllwaysCallback {
    }

    public interface CancelPermissionWarningCallback {
        void cancel();
    }

    private static Context context() {
        return WwUtil.APPLICATION_CONTEXT;
    }

    public static boolean checkDetailPermissions(IPermissionCallback callback, String... permissions) {
        return checkPermission(context(), callback, permissions);
    }

    public static boolean checkCameraPermission(IPermissionCallback callback) {
        return checkCameraPermission(context(), callback);
    }

    public static boolean checkCameraAndStoragePermission(IPermissionCallback callback) {
        return checkCameraAndStoragePermission(context(), callback);
    }

    public static boolean checkStoragePermission(IPermissionCallback callback) {
        return checkStoragePermission(context(), callback);
    }

    public static boolean checkContactPermission(IPermissionCallback callback) {
        return checkContactPermission(context(), callback);
    }

    public static boolean checkLocationPermission(IPermissionCallback callback) {
        return checkLocationPermission(context(), callback);
    }

    public static boolean checkMicPermission(IPermissionCallback callback) {
        return checkMicPermission(context(), callback);
    }

    public static boolean checkCalenderPermission(IPermissionCallback callback) {
        return checkPermission(context(), callback, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** The permissions a call through the system phone needs. */
    public static boolean checkoutSysCallPermission(IPermissionCallback callback) {
        return checkPermission(context(), callback, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return checkPermissionWithoutRequest(context, permissions);
    }

    public static boolean hasSdcardPermission(Context context) {
        return checkPermissionWithoutRequest(context, sdcardPermission);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return checkPermissionWithoutRequest(context, phoneStatePermission);
    }

    public static boolean hasContactPermission(Context context) {
        return checkPermissionWithoutRequest(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasCalendarPermission(Context context) {
        return checkPermissionWithoutRequest(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Opens the system page of this app, where the user can grant permissions; the result comes back with requestCode. */
    public static void launchAppDetailPageForResult(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            WwLog.w(TAG, "launchAppDetailPageForResult", e);
        }
    }

    /**
     * Tells the user that the feature needs the permission named by messageResId and offers the
     * system page of the app; cancelling calls cancelCallback.
     */
    public static void permissionWarn(final Activity activity, int messageResId, final CancelPermissionWarningCallback cancelCallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        } catch (Exception e) {
                            WwLog.w(TAG, "permissionWarn settings", e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelCallback != null) {
                            cancelCallback.cancel();
                        }
                    }
                })
                .show();
    }
}
