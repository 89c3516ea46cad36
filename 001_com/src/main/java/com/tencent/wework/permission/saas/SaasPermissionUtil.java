/*
 * Checks Android runtime permissions and serializes requests so one runs at a time.
 * checkPermission reports at once when the permissions are already held or the input is unusable.
 * Otherwise it wraps the Callback in an AllwaysCallback and queues the work in mPending, whose
 * head is the request in flight. When that wrapper is called, it drops the head, passes the next
 * queued entry to Threads.runOnMainThread and then forwards the result. docheckPermission checks
 * again and builds a PendingMethod that turns per-permission results into one boolean, held in
 * mKeep until it runs. Two methods open settings screens for overlay and write-settings access.
 */
package com.tencent.wework.permission.saas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tencent.android.support.util.Log;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaasPermissionUtil {
    /**
     * Queue of requests. While it is non-empty, its first entry stands for the request in
     * progress, so a later checkPermission only appends.
     */
    private static List<Runnable> mPending = new ArrayList<Runnable>();
    /**
     * Strong references to PendingMethod objects, which PendingMethod's own registry holds only
     * weakly; each one removes itself once called.
     */
    private static List<Object> mKeep = new ArrayList<Object>();

    public abstract static class Callback {
        abstract public void call(
                boolean granted // if false, the user denied you
        );

        /**
         * Set when the callback enters the queued path; a second queued use of the same instance
         * is answered with false at once.
         */
        private boolean expired = false;
    }

    public static boolean checkPermission(final Context context, final String permission, final Callback callback) {
        return checkPermission(context, callback, permission);
    }

    /**
     * 检查权限的接口，不会触发权限申请
     */
    public static boolean checkPermissionWithoutRequest(final Context ctx, final String... permission) {
        Log.d("PermissionUtil", "checkPermissionWithoutRequest");
        List<String> noPermitPermissions = checkNoPermitPermissions(ctx, permission);
        // True when the list is non-null and empty: below Android M, or when every non-empty name
        // is granted. A null or empty names array, or a null context, gives null and so false.
        if (noPermitPermissions != null && noPermitPermissions.size() <= 0) {
            return true;
        }
        return false;
    }

    private static List<String> checkNoPermitPermissions(final Context ctx, final String... permission) {
        Log.d("PermissionUtil", "checkNoPermitPermissions", ctx, Arrays.toString(permission));
        int sdk = Build.VERSION.SDK_INT;
        // Before Android M, permissions are granted at install, so an empty list means nothing is
        // missing.
        if (sdk < Build.VERSION_CODES.M) {
            Log.d("PermissionUtil", "checkNoPermitPermissions result granted below m");
            return new ArrayList<String>();
        }

        if (permission != null && permission.length > 0 && ctx != null) {
            List<String> noPermitPermissions = new ArrayList<String>();
            for (String s : permission) {
                // Empty names are skipped, so {"", CAMERA} with camera granted yields an empty
                // list.
                if (!TextUtils.isEmpty(s) && ActivityCompat.checkSelfPermission(ctx, s) != PackageManager.PERMISSION_GRANTED) {
                    noPermitPermissions.add(s);
                }
            }
            Log.d("PermissionUtil", "checkNoPermitPermissions out", noPermitPermissions);
            return noPermitPermissions;
        }
        // Null marks unusable input, as distinct from the empty list that means everything is
        // granted.
        return null;
    }


    /**
     * 检查是否具有要求的一系列权限，如果权限不被允许，队列请求这组权限
     * 详细规则如下
     * 1、所有权限都允许，返回true，callback只有是AllwaysCallback时才会被调用
     * 2、有权限不允许，返回false，并队列权限申请操作，callback会在权限申请结束后被调用
     */
    public static boolean checkPermission(final Context ctx, final Callback callback, final String... permission) {
        Log.d("PermissionUtil", "checkPermission");
        List<String> noPermitPermissions = checkNoPermitPermissions(ctx, permission);
        // Unusable input is reported to the callback as denied.
        if (noPermitPermissions == null) {
            callback.call(false);
            return false;
        }
        if (noPermitPermissions.size() <= 0) {
            // A plain Callback is not told about an already granted set; only AllwaysCallback
            // subclasses get call(true).
            if (callback instanceof AllwaysCallback) {
                callback.call(true);
            }
            return true;
        }

        if (callback != null) {
            // expired is only set on this path, so a callback reused after an immediate
            // all-granted result still works.
            if (callback.expired) {
                callback.call(false);
                return false;
            } else {
                callback.expired = true;
            }
        }

        // ac is always an AllwaysCallback, so docheckPermission calls it even when everything
        // turned out granted, and the queue still advances.
        AllwaysCallback ac = new AllwaysCallback() {
            @Override
            public void call(boolean granted) {
                // Removes the head entry, which belongs to this request, before starting the next
                // one.
                mPending.remove(0);
                if (mPending.size() > 0) {
                    // 延迟执行队列中的下一个申请
                    Threads.runOnMainThread(mPending.get(0), 10);
                }

                // Exceptions from the caller's callback are swallowed so they cannot escape after
                // the queue has already advanced.
                try {
                    if (callback != null) {
                        callback.call(granted);
                    }
                } catch (Throwable e) {
                }
            }
        };
        
        // Another request is in flight. This one waits in the queue and the caller gets false now,
        // with the result delivered later through callback.
        if (mPending.size() > 0) {
            mPending.add(new Runnable() {
                @Override
                public void run() {
                    docheckPermission(ctx, ac, permission);
                }
            });
            return false;
        }

        // A no-op placeholder marks this request as the head while it runs directly; ac.call
        // removes it.
        mPending.add(new Runnable() {
            @Override
            public void run() {
            }
        });
        return docheckPermission(ctx, ac, permission);
    }

    private static boolean docheckPermission(final Context context, final Callback callback, final String... permission) {
        Log.d("PermissionUtil", "docheckPermission");
        // Checked again because a queued request may run after the permission state has changed.
        final List<String> noPermits = checkNoPermitPermissions(context, permission);
        if (noPermits == null) {
            callback.call(false);
            return false;
        }
        if (noPermits.size() <= 0) {
            if (callback instanceof AllwaysCallback) {
                callback.call(true);
            }
            return true;
        }

        PendingMethod pendingmethod = new PendingMethod() {
            @Override
            public void call(Object... args) {
                Log.d("PermissionUtil", "docheckPermission result", noPermits, Arrays.toString(args));
                boolean granted = false;
                try {
                    // Every result must equal PERMISSION_GRANTED. For example, args {0, -1} gives
                    // false, and empty args or a non-Integer throws and gives false.
                    granted = (Integer) args[0] == PackageManager.PERMISSION_GRANTED;
                    for (Object arg : args) {
                        if (granted && (Integer) arg == PackageManager.PERMISSION_GRANTED) {
                            granted = true;
                        } else {
                            granted = false;
                        }
                    }
                } catch (Throwable e) {
                    granted = false;
                }

                try {
                    callback.call(granted);
                } catch (Throwable e) {
                }

                // Drops the strong reference so the object can be collected once its result is
                // reported.
                mKeep.remove(this);
            }
        };
        mKeep.add(pendingmethod);

        Log.d("PermissionUtil", "docheckPermission go request", noPermits);

        // The result arrives later through pendingmethod.call, so false here means not yet
        // decided.
        return false;
    }


    /**
     * was => true
     * save / write contact => false
     */
    public static boolean checkContactPermission(final Context ctx, final boolean was,
                                                 final Callback callback) {
        return checkPermission(ctx, was ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS, callback);
    }

    public static boolean checkContactPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean checkStoragePermission(final Context ctx) {
        return checkPermissionWithoutRequest(ctx, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * was => true
     */
    public static boolean checkCalenderPermission(final Context ctx, final boolean was,
                                                  final Callback callback) {
        return checkPermission(ctx, was ? Manifest.permission.READ_CALENDAR : Manifest.permission.WRITE_CALENDAR, callback);
    }

    public static boolean checkCameraPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.CAMERA);
    }

    public static boolean checkCameraAndStoragePermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkLocationPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    public static boolean checkPhoneStatePermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, Manifest.permission.READ_PHONE_STATE, callback);
    }

    public static boolean checkMicPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkMicPermissionNoRequest(final Context ctx) {
        return checkPermissionWithoutRequest(ctx, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkVoipPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.CALL_PHONE);
    }

    public static boolean checkInitPermission(final Context ctx, final Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 检查并申请浮窗权限
     */
    public static boolean checkAlertWindowPermission(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.M) {
            return true;
        }

        // Access is already allowed, so no screen is opened.
        if (Settings.canDrawOverlays(context)) {
            return true;
        }

        // Opens the overlay-permission screen for this app's package. The method returns false
        // even if the user grants access afterwards.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + WwUtil.APPLICATION_CONTEXT.getPackageName()));
        WwUtil.startActivitySafely(intent);
        return false;
    }

    /**
     * 检查并申请系统设置权限
     */
    public static boolean checkSettingPermission(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.M) {
            return true;
        }

        if (Settings.System.canWrite(context)) {
            return true;
        }

        // Unlike the overlay case, no package URI is attached.
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        WwUtil.startActivitySafely(intent);
        return false;
    }

    /**
     * Marker subtype: only these callbacks are also called with true when all permissions are
     * already held.
     */
    public abstract static class AllwaysCallback extends Callback {
    }


}
