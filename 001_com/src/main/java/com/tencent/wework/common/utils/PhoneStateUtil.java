/*
 * Static helpers that wake and unlock the screen and report lock, screen and foreground state. One
 * wake lock is kept in a static field, so every new request releases the previous one first. The
 * keyguard lock and manager are also cached statically and created on first use. unLock and
 * releaseLock write an IS_LOCK_SCREEN flag through FileUtil, which isLock and isSystemLockScreen
 * read back, so the flag records the last value written through setIsLock. Most methods swallow
 * failures.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.KeyguardManager.OnKeyguardExitResult;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;

import java.util.List;

public class PhoneStateUtil {
    public static final int LOCK_UNKNOW = 0;
    public static final int LOCK_SYSTEM = 1;
    public static final int LOCK_3RD = 2;
    /**
     * The single wake lock currently owned by this class, or null once released.
     */
    private static WakeLock wl;
    private static KeyguardLock keyguardLock;
    private static KeyguardManager keyguardManager;
    private static KeyguardExitResult keyguardExitResult;

    /**
     * Releases both locks, disables the keyguard, then holds a bright wake lock for 600 * 1000 =
     * 600000 ms, which is ten minutes. Because the lock is not reference counted, one release
     * frees it however many times it was acquired. The timeout ends it if nothing releases it. Any
     * error is ignored.
     */
    public static void unLockAndLightOn() {

        releaseLockAndLight();
        unLock();
        try {
            PowerManager pwm = ((PowerManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.POWER_SERVICE));
            WakeLock wl = pwm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            PhoneStateUtil.wl = wl;
            wl.setReferenceCounted(false);
            wl.acquire(600 * 1000);
        } catch (Throwable e) {
        }
    }

    /**
     * One KeyguardLock is created and reused until releaseLock clears it. The flag is written as
     * unlocked only if disableKeyguard did not throw.
     */
    public static void unLock() {
        try {
            if (keyguardLock == null) {
                keyguardManager = (KeyguardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock("");
            }
            keyguardLock.disableKeyguard();
            setIsLock(false);
        } catch (Throwable e) {
        }
    }

    /**
     * Asks the system to leave the keyguard securely. The cached callback re-enables the cached
     * keyguard lock when the result arrives, whether or not the exit succeeded.
     */
    public static void recoverKeyGuard() {
        try {
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.KEYGUARD_SERVICE);
            }
            if (keyguardExitResult == null) {
                keyguardExitResult = new KeyguardExitResult();
            }
            keyguardManager.exitKeyguardSecurely(keyguardExitResult);
        } catch (Throwable e) {
        }
    }

    /**
     * If WwUtil.isSDKVersionMore4_1() holds, this asks KeyguardManager.isKeyguardSecure, but only
     * on JELLY_BEAN or later; otherwise the value stays 0. Without that helper's approval, it
     * reads a lock-pattern setting from Settings.System. Any value above 0 means locked. An
     * exception counts as 0, so an unreadable state is reported as not secure.
     */
    public static boolean isSytemSecurelock() {
        boolean result = true;
        int isLock = 0;
        try {
            if (WwUtil.isSDKVersionMore4_1()) {
                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.KEYGUARD_SERVICE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    isLock = keyguardManager.isKeyguardSecure() ? 1 : 0;
                }
            } else {
                if (WwUtil.isSDKVersionMoreOrEqual2_3()) {
                    isLock = android.provider.Settings.System.getInt(
                            WwUtil.APPLICATION_CONTEXT.getContentResolver(),
                            android.provider.Settings.System.LOCK_PATTERN_ENABLED); // pattern
                } else {
                    isLock = android.provider.Settings.System.getInt(
                            WwUtil.APPLICATION_CONTEXT.getContentResolver(),
                            "lock_pattern_autolock");
                }
            }
        } catch (Throwable e) {
            isLock = 0;
            WwLog.w("PhoneStateUtil", e);
        }
        if (isLock > 0) {
            result = true;
        } else {
            result = false;
        }
        WwLog.d("PhoneStateUtil", "isSytemSecurelock: ", result);
        return result;
    }

    static final class KeyguardExitResult implements OnKeyguardExitResult {

        private KeyguardExitResult() {
        }

        @Override
        public void onKeyguardExitResult(boolean success) {
            if (null != keyguardLock)
                keyguardLock.reenableKeyguard();
        }

    }

    /**
     * True only when the stored flag is 1 and the keyguard is restricting input. Unlike
     * isSytemSecurelock, an exception reports locked.
     */
    public static boolean isSystemLockScreen() {
        boolean ret = true;
        try {
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.KEYGUARD_SERVICE);
            }
            ret = isLock() && keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Throwable e) {
            ret = true;
        }
        return ret;
    }

    /**
     * Uses the user's screen-off timeout as the wake duration, or 30000 ms if the setting cannot
     * be read.
     */
    public static void lightScreenOn() {
        int screenOffTimeout;
        try {
            screenOffTimeout = android.provider.Settings.System.getInt(
                    WwUtil.APPLICATION_CONTEXT.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Throwable e) {
            screenOffTimeout = 30 * 1000;
            WwLog.w("lightScreenOn", e);
        }
        lightScreenOn(screenOffTimeout);
    }

    /**
     * A time of zero or less becomes 30000 ms. This uses a dim rather than bright screen lock and
     * replaces any wake lock already held.
     */
    public static void lightScreenOn(long time) {
        try {
            if (time <= 0) {
                time = 30000;
            }
            releaseLight();
            PowerManager pwm = ((PowerManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.POWER_SERVICE));
            WakeLock wl = pwm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            PhoneStateUtil.wl = wl;
            wl.setReferenceCounted(false);
            wl.acquire(time);
        } catch (Throwable e) {
            WwLog.w("lightScreenOn", e);
        }
    }

    /**
     * Same as lightScreenOn(long), but with a fixed 600000 ms timeout.
     */
    public static void lightScreenOnKeep() {
        try {
            releaseLight();
            PowerManager pwm = ((PowerManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.POWER_SERVICE));
            WakeLock wl = pwm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            PhoneStateUtil.wl = wl;
            wl.setReferenceCounted(false);
            wl.acquire(600 * 1000);
        } catch (Throwable e) {
            WwLog.w("lightScreenOn", e);
        }
    }

    /**
     * Releases only a held lock, because releasing a lock that is not held throws. The field is
     * cleared either way, so the next request starts fresh.
     */
    public synchronized static void releaseLight() {
        try {
            if (wl != null) {
                if (wl.isHeld()) {
                    wl.release();
                }
                PhoneStateUtil.wl = null;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Re-enables the keyguard and drops the cached lock, so the next unLock builds a new one. The
     * flag is set to locked even when no lock was cached.
     */
    public synchronized static void releaseLock() {
        try {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
            setIsLock(true);
        } catch (Throwable e) {
            WwLog.w("gyz", e);
        }

    }

    public synchronized static void releaseLockAndLight() {
        releaseLock();
        releaseLight();
    }

    /**
     * Persists 1 for locked and 0 for unlocked under IS_LOCK_SCREEN.
     */
    public static void setIsLock(boolean isLock) {
        FileUtil.writePhoneFile("IS_LOCK_SCREEN", isLock ? 1 : 0);
    }

    /**
     * Any stored value other than 1 reads as unlocked.
     */
    public static boolean isLock() {
        int iLock = FileUtil.readIntPhoneFile("IS_LOCK_SCREEN");
        return (iLock == 1);
    }

    /**
     * Takes the top task from getRunningTasks(1) and returns its top activity's package name. It
     * returns null when the call is denied, when no task is returned or when the top activity is
     * missing. From API 21 the platform reports mainly the caller's own tasks.
     */
    private static String getTopActivityPackName() {
        ActivityManager mActivityManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Activity.ACTIVITY_SERVICE);
        String strPackageName = null;
        List<RunningTaskInfo> rti = null;
        try {
            rti = mActivityManager.getRunningTasks(1);
        } catch (Throwable e) {
            WwLog.w("PhoneStateUtil", "security e=" + e);
        }

        if (rti != null && rti.size() > 0) {
            RunningTaskInfo runningTaskInfo = rti.get(0);
            ComponentName cn = runningTaskInfo.topActivity;
            if (cn != null) {
                strPackageName = cn.getPackageName();
            }
        }
        return strPackageName;
    }

    /**
     * Returns the class name of the most recent task's top activity, or null when there is no
     * manager or no task. Exceptions from getRunningTasks are not caught here.
     */
    public static String getTopActivityName() {
        ActivityManager actionManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != actionManager) {
            List<RunningTaskInfo> runningTask = actionManager.getRunningTasks(1);
            if (runningTask != null && runningTask.size() > 0) {
                ActivityManager.RunningTaskInfo taskinfo = runningTask.get(0);
                String topActiviyName = taskinfo.topActivity.getClassName();
                return topActiviyName;
            }
        } else {
            WwLog.w("PhoneBookUtils", " actionManager is null");
        }
        return null;
    }

    /**
     * Calling equals on the constant makes a null package name give false rather than throw.
     */
    public static boolean isInApp() {
        String packName = getTopActivityPackName();
        if (WwUtil.PACKAGE_NAME.equals(packName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing manager or any exception reports the screen as off.
     */
    public static boolean isScreenOn() {
        try {
            PowerManager powerManager = (PowerManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && powerManager.isScreenOn()) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }
}
