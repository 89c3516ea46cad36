/*
 * Runtime permission checks that, on Android 6.0 (M) or later, launch PermissionActivity to ask
 * for anything missing and report the outcome through a Callback. checkPermission runs one request
 * at a time: each request becomes a Runnable in the static mPending queue, and only the head runs.
 * When the head's answer comes back, its InnerAllwaysCallback removes it and posts the next one.
 * docheckPermission does the actual check and starts the activity, handing it a PendingMethod that
 * folds the per-permission results into one boolean. The remaining methods are fixed permission
 * sets over these, plus direct settings screens for overlay, system-settings and
 * battery-optimization access.
 */
package com.tencent.android.support.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tencent.wework.common.controller.PendingMethod;
import com.tencent.wework.common.controller.PermissionActivity;
import com.tencent.wework.common.utils.ConfigManager;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Queue of requests that have to ask the user. Index 0 is the one running or about to run, and
     * every later entry waits until the head's answer removes it.
     */
    private static List<Runnable> mPending = new ArrayList<Runnable>();
    /**
     * Holds each in-flight PendingMethod from the moment its request starts until its result
     * arrives and it removes itself.
     */
    private static List<Object> mKeep = new ArrayList<Object>();
    /**
     * Created lazily by getConfigMgr under the name permission_util. Only
     * checkBackgroundPermission reads or writes it.
     */
    private static ConfigManager mConfig = null;

    /**
     * Receives the final answer of a request. An instance may start only one request that actually
     * has to ask the user: checkPermission marks it expired then, and any later such request with
     * the same instance gets call(false) at once.
     */
    public static abstract class Callback {
        private boolean expired = false;
        abstract public void call(boolean granted);
    }

    /**
     * Marker type. Only callbacks of this type are also called with true when every permission is
     * already granted; a plain Callback gets no call in that case, and the caller must rely on the
     * return value.
     */
    public static abstract class AllwaysCallback extends Callback {
    }

    /**
     * Wrapper that checkPermission puts around the caller's callback. Its runnable is the queued
     * task it must find and remove from mPending when the answer arrives.
     */
    abstract static class InnerAllwaysCallback extends AllwaysCallback {
        public Runnable runnable;

        private InnerAllwaysCallback() {}
    }

    /**
     * Request counter, used only in log lines to match a queued request with its answer.
     */
    static long seqid = 0;

    public static boolean checkPermission(final Context ctx, final String permission, final Callback callback) {
        return checkPermission(ctx, callback, permission);
    }

    private static ConfigManager getConfigMgr() {
        if (mConfig == null) {
            mConfig = new ConfigManager(WwUtil.APPLICATION_CONTEXT, "permission_util", false);
        }

        return mConfig;
    }

    /**
     * True only when every non-empty name is granted, or when the device is below M. A null
     * context or an empty list gives false, and the user is never asked.
     */
    public static boolean checkPermissionWithoutRequest(final Context context,
                                                        final String... permissions) {
        List<String> noPermitPermissions = checkNoPermitPermissions(context, permissions);
        return noPermitPermissions != null
                && noPermitPermissions.size() <= 0;
    }

    /**
     * Returns the requested permissions not yet granted, in the given order, skipping null or
     * empty names; an empty list means nothing is missing. Below M the result is empty before the
     * arguments are looked at, so even a null context counts as granted there. On M and up, null
     * or empty input gives null.
     */
    private static List<String> checkNoPermitPermissions(final Context context,
                                                         final String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("PermissionUtil", "checkNoPermitPermissions result granted below m");
            return new ArrayList<String>();
        }

        if (permissions == null || permissions.length <= 0 || context == null) {
            return null;
        }

        List<String> noPermitPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)
                    && ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                noPermitPermissions.add(permission);
            }
        }

        return noPermitPermissions;
    }

    /**
     * Returns true only when nothing is missing right now. False means the answer comes later
     * through callback, or has already been given as false. If another request is still in
     * mPending, this one is only queued and runs after those ahead of it finish.
     */
    public static boolean checkPermission(final Context ctx, final Callback callback, final String... permission) {
        Log.d("PermissionUtil", "checkPermission");

        final List<String> lackPermission = checkNoPermitPermissions(ctx, permission);

        if (lackPermission == null) {
            callback.call(false);
            return false;
        }

        if (lackPermission.size() <= 0) {
            if (callback instanceof AllwaysCallback) {
                callback.call(true);
            }
            return true;
        }

        if (callback != null)
        {
            if (callback.expired) {
                callback.call(false);
                return false;
            }
            // Marked before anything is asked, so reusing this instance for another request that
            // has to ask is refused.
            callback.expired = true;
        }

        final long seq = seqid++;

        Log.d("PermissionUtil", "checkPermission create seq", seq);

        // This is the only place the queue advances. It drops its own task, starts the next one,
        // and only then passes the result on, so an exception from the caller's callback (which is
        // swallowed) cannot stop the next request.
        final InnerAllwaysCallback innerCallback = new InnerAllwaysCallback() {
            @Override
            public void call(boolean granted) {
                Log.d("PermissionUtil", "checkPermission callback seq", seq);
                // A false here means this task is no longer queued, so the result is dropped
                // without reaching the caller.
                if (!mPending.remove(runnable)) {
                    Log.d("PermissionUtil callback strange seq", seq);
                    return;
                }
                if (mPending.size() > 0) {
                    // After the removal, index 0 is the next waiting request. It is posted to the
                    // main thread with a delay argument of 100 rather than run inside this call.
                    ThreadUtils.runOnMainThread(mPending.get(0), 100);
                }
                try {
                    if (null != callback) {
                        callback.call(granted);
                    }
                } catch (Throwable e) {
                }
            }
        };
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Log.d("PermissionUtil", "checkPermission call seq", seq);
                docheckPermission(ctx, innerCallback, permission);
            }
        };
        innerCallback.runnable = run;

        // A non-empty queue means an earlier request is still waiting for its answer, so this one
        // only waits its turn and returns false.
        if (mPending.size() > 0) {
            Log.d("PermissionUtil", "checkPermission pending seq", seq);
            mPending.add(run);
            return false;
        }
        Log.d("PermissionUtil", "checkPermission call seq", seq);
        // Queued before running because docheckPermission may answer synchronously: if everything
        // is granted by then, innerCallback, being an AllwaysCallback, gets call(true) and must
        // find this task to remove it.
        mPending.add(run);
        return docheckPermission(ctx, innerCallback, permission);
    }

    /**
     * Checks again when the queued task actually runs, since an earlier request may have granted
     * these permissions already; an AllwaysCallback is then called with true right away. Otherwise
     * it asks only for the still-missing permissions and returns false.
     */
    private static boolean docheckPermission(final Context ctx, final Callback callback, final String ...permission) {
        Log.d("PermissionUtil", "docheckPermission");

        final List<String> lackPermission = checkNoPermitPermissions(ctx, permission);

        if (lackPermission == null) {
            callback.call(false);
            return false;
        }

        if (lackPermission.size() <= 0) {
            if (callback instanceof AllwaysCallback) {
                callback.call(true);
            }
            return true;
        }
        PendingMethod reqPermission = new PendingMethod() {
            @Override
            public void call(Object... args) {
                Log.d("PermissionUtil", "docheckPermission result", lackPermission, Arrays.toString(args));
                boolean ret = false;
                try {
                    // Every result must equal PERMISSION_GRANTED, so results [GRANTED, DENIED]
                    // give false. args[0] seeds ret and is checked again in the loop, which
                    // changes nothing.
                    ret = (Integer) args[0] == PackageManager.PERMISSION_GRANTED;
                    for (Object res : args) {
                        ret = ret && (Integer) res == PackageManager.PERMISSION_GRANTED;
                    }
                } catch (Throwable e) {
                    // malformed results count as denied
                    ret = false;
                }
                try {
                    callback.call(ret);
                } catch (Throwable e) {}
                // The PendingMethod releases its own entry in mKeep once the answer has been
                // delivered.
                mKeep.remove(this);
            }
        };

        mKeep.add(reqPermission);
        Log.d("PermissionUtil", "docheckPermission go request", lackPermission);
        Intent intent = new Intent(ctx, PermissionActivity.class);
        // NEW_TASK lets this start from a context that is not an Activity. EXCLUDE_FROM_RECENTS
        // keeps the helper screen out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("callback", reqPermission);
        // Only the missing permissions are passed. For example, asking for CAMERA and RECORD_AUDIO
        // with CAMERA already granted sends just RECORD_AUDIO.
        intent.putExtra("permissions", lackPermission.toArray(new String[0]));
        ctx.startActivity(intent);

        return false;
    }

    /**
     * Asks for one contacts permission: read selects READ_CONTACTS, otherwise WRITE_CONTACTS.
     */
    public static boolean checkContactPermission(final Context ctx, final boolean read, Callback callback) {
        return checkPermission(ctx, (read ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS), callback);
    }

    public static boolean checkContactPermission(final Context ctx, Callback callback) {
        return checkPermission(ctx, callback, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean checkStoragePermission(final Context context) {
        return checkPermissionWithoutRequest(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkStoragePermission(final Context context, final Callback callback) {
        return checkPermission(context, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCalenderPermission(final Context context, boolean read, Callback callback) {
        return checkPermission(context, (read ? android.Manifest.permission.READ_CALENDAR : android.Manifest.permission.WRITE_CALENDAR), callback);
    }

    public static boolean checkCameraPermission(final Context context, Callback callback) {
        return checkPermission(context, callback, Manifest.permission.CAMERA);
    }

    public static boolean checkCameraAndStoragePermission(final Context context, final Callback callback) {
        return checkPermission(context, callback, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraAndStorageAndMicPermission(final Context context, Callback callback) {
        return checkPermission(context, callback, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Asks for camera, storage and microphone. True when all are granted already; otherwise the
     * answer comes later: onGranted, onDenied with the permissions still missing, or onCancel when
     * nothing could be asked (no context).
     */
    public static boolean checkCameraAndStorageAndMicPermission(final Context context, final IPermissionCallback callback) {
        final String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        return checkPermission(context, new Callback() {
            @Override
            public void call(boolean granted) {
                if (callback == null) {
                    return;
                }
                if (granted) {
                    callback.onGranted(permissions);
                    return;
                }
                // Queries again to report which of the four are still missing. With camera and
                // storage granted but mic denied, onDenied gets all four names, RECORD_AUDIO alone
                // as denied, and a count of 1. When all four are granted up front this Callback is
                // not called, so onGranted fires only after a request.
                List<String> denied = checkNoPermitPermissions(context, permissions);
                if (denied == null) {
                    callback.onCancel();
                } else {
                    callback.onDenied(permissions, denied.toArray(new String[0]), denied.size());
                }
            }
        }, permissions);
    }

    /** As above, the answer given as granted or not (a lambda's form). */
    public static boolean checkCameraAndStorageAndMicPermission(final Context context, final IGrantResultCallback callback) {
        // Adapts to the plain-Callback version, so it too is not called when everything is already
        // granted; the return value covers that case.
        return checkCameraAndStorageAndMicPermission(context, new Callback() {
            @Override
            public void call(boolean granted) {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    public interface IGrantResultCallback {
        void onResult(boolean granted);
    }

    /** The answer to a permission request, told which permissions it was about. */
    public interface IPermissionCallback {
        void onGranted(String[] permissions);

        void onDenied(String[] permissions, String[] deniedPermissions, int deniedCount);

        void onCancel();
    }

    public static boolean checkLocationPermission(final Context context, Callback callback) {
        return checkPermission(context, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean checkPhoneStatePermission(final Context context, Callback callback) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE, callback);
    }

    public static boolean checkMicPermission(final Context context, final Callback callback) {
        return checkPermission(context, callback, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkMicPermissionNoRequest(final Context context) {
        return checkPermissionWithoutRequest(context,
                Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkVoipPermission(final Context context, final Callback callback) {
        return checkPermission(context, callback,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
    }

    public static boolean checkPhoneCallPermission(final Context context, final Callback callback) {
        return checkPermission(context, callback, Manifest.permission.CALL_PHONE);
    }

    public static boolean checkInitPermission(final Context context, final Callback callback) {
        return checkPermission(context, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Below M returns true. Otherwise, without overlay permission, it opens this app's overlay
     * settings screen and returns false. The grant is not reported back, so callers must check
     * again later.
     */
    public static boolean checkAlertWindowPermission(final Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (Settings.canDrawOverlays(context)) {
                return true;
            } else {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + WwUtil.APPLICATION_CONTEXT.getPackageName()));
                WwUtil.startActivitySafely(intent);
                return false;
            }
        }
    }

    /**
     * Same pattern for writing system settings: it opens the settings screen and returns false,
     * with no result delivered.
     */
    public static boolean checkSettingPermission(final Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (Settings.System.canWrite(context)) {
                return true;
            } else {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                WwUtil.startActivitySafely(intent);
                return false;
            }
        }
    }

    /**
     * The flag is written to the config before checking, and once it reads above 0 every call
     * returns true without looking at the battery state. On the first call it returns false only
     * when it opened the system request to ignore battery optimizations. Exceptions are swallowed
     * and leave the result true.
     */
    public static boolean checkBackgroundPermission(final Context context) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (getConfigMgr().getInt("checkBackgroundPermission", 0) > 0) {
            return true;
        }

        getConfigMgr().setInt("checkBackgroundPermission", 1);

        try {
            final String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                ret = true;
            } else {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
                ret = false;
            }
        } catch (Throwable e) {
        }
        return ret;
    }
}
