/*
 * Keeps process-wide static flags for foreground or background state and for which key (home,
 * recent apps, unknown) sent the app away. Callers set them through the on* and set* methods and
 * read them through the is* methods. Foreground state and the top activity are also published as
 * LiveData via postValue, so observers are notified on the main thread and may see only the latest
 * of several quick posts. Separate queries ask system services directly whether the screen is
 * locked or on and whether this app's process is on top, picking an API by SDK level.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * App的状态工具类.
 */
public class AppStatusUtil {

    /**
     * Starts true, so the app counts as background until onForeground() is first called.
     */
    private static boolean sBackground = true;
    private static boolean sHomePressed = false;
    private static boolean sRecentAppsPressed = false;
    private static boolean sUnknownPressed = false;
    private static boolean sIsManualSync = false;
    private static boolean fakeBackground = false; // 进入前台时重置为false
    private static boolean sIs3rdAuthLogining  = false;
    /**
     * Holds !sBackground. It has no value until the first onForeground or onBackground post.
     */
    private static MutableLiveData<Boolean> mForeGroundLiveData = new MutableLiveData<>();
    /**
     * Held weakly so this holder does not keep a destroyed activity alive; the referent may be
     * null when read.
     */
    private static MutableLiveData<WeakReference<Activity>> mTopActivityLiveData = new MutableLiveData<>();

    public static LiveData<Boolean> getForeGroundLiveData(){
        return mForeGroundLiveData;
    }

    public static LiveData<WeakReference<Activity>> getTopActivityLiveData(){
        return mTopActivityLiveData;
    }

    public static void onActivityChange(Activity activity){
        mTopActivityLiveData.postValue(new WeakReference<>(activity));
    }

    /**
     * Clears all three key-press flags and the fake-background flag, and sets manual sync to true.
     * A key flag set while in background stays readable until this runs.
     */
    public static void onForeground() {
        sBackground = false;
        sHomePressed = false;
        sRecentAppsPressed = false;
        sUnknownPressed = false;
        sIsManualSync = true;
        fakeBackground = false;
        mForeGroundLiveData.postValue(!sBackground);
    }

    /**
     * Only sBackground changes here, so key-press flags set before going to background remain set.
     */
    public static void onBackground() {
        sBackground = true;
        mForeGroundLiveData.postValue(!sBackground);
    }

    public static void onHomePressed() {
        sHomePressed = true;
    }

    public static void onRecentAppsPressed() {
        sRecentAppsPressed = true;
    }

    public static void onUnknownPressed() {
        sUnknownPressed = true;
    }

    public static boolean isAppOnForeground() {
        return !sBackground;
    }

    public static boolean isAppInBackground() {
        return sBackground;
    }

    public static boolean isManualSync() {
        return sIsManualSync;
    }

    public static void setIsManualSync(boolean isManualSync) {
        sIsManualSync = isManualSync;
    }

    /**
     * 是否锁屏
     *
     * @return ture if is locked state, else, return false
     */
    public static boolean isScreenLocked() {
        // Returns false when the keyguard service is not available.
        KeyguardManager keyguardManager = (KeyguardManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.KEYGUARD_SERVICE);

        //参数KEYGUARD_SERVICE返回一个KeyguardManager对象
        if (keyguardManager != null) {
            //锁屏返回true
            return keyguardManager.isKeyguardLocked();
        }
        return false;
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            // Below API 20 (KITKAT_WATCH), isScreenOn is used; from that level on, isInteractive.
            // Returns false if no PowerManager is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                return powerManager.isScreenOn();
            } else {
                return powerManager.isInteractive();
            }
        }
        return false;
    }

    public static boolean isHomePressed() {
        return sHomePressed;
    }

    public static boolean isRecentAppsPressed() {
        return sRecentAppsPressed;
    }

    public static boolean isUnknownPressed() {
        return sUnknownPressed;
    }

    /**
     * On API 21 and later, the check uses process importance and state. Earlier levels use the
     * package of the top task's top activity.
     */
    public static boolean isApplicationActive() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isApplicationActiveV21();
        } else {
            return isApplicationActiveV20();
        }
    }

    private static boolean isApplicationActiveV20() {
        ActivityManager activityManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just one task, the top one. The result is true when its top activity belongs to
        // this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            //find the package's first activity of the top task stack
            String topActivityPackageName = tasksInfo.get(0).topActivity.getPackageName();
            return WwUtil.APPLICATION_CONTEXT.getPackageName().equals(topActivityPackageName);
        }
        return false;
    }

    private static boolean isApplicationActiveV21() {
        try {
            // Reads these fields by reflection. If either is absent on a device, the exception is
            // caught and the result is false.
            Field PROCESS_STATE_TOP = ActivityManager.class.getDeclaredField("PROCESS_STATE_TOP");
            PROCESS_STATE_TOP.setAccessible(true);
            Field processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            processState.setAccessible(true);
            ActivityManager activityManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
            if(activityManager == null) return false;
            List<ActivityManager.RunningAppProcessInfo> appInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appInfo : appInfos) {
                if (WwUtil.APPLICATION_CONTEXT.getPackageName().equals(appInfo.processName)) {
                    // The first entry with this package's process name decides the result. It
                    // counts as active only with foreground importance, reason code 0, and a
                    // processState equal to PROCESS_STATE_TOP. Otherwise the loop moves on.
                    if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appInfo.importanceReasonCode == 0) {
                        int state = processState.getInt(appInfo);
                        // PROCESS_STATE_TOP is a static field, so getInt takes null as its
                        // receiver.
                        return state == PROCESS_STATE_TOP.getInt(null);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no process qualifies or when any exception was caught.
        return false;
    }

    /**
     * Only setFakeBackground sets this flag, and onForeground clears it.
     */
    public static boolean isFakeBackground() {

        return fakeBackground;
    }

    public static void setFakeBackground(boolean fakeBackground) {

        AppStatusUtil.fakeBackground = fakeBackground;
    }

    public static boolean is3rdAuthLogining()
    {
        return sIs3rdAuthLogining;
    }

    /**
     * Neither onForeground nor onBackground resets this flag; only this setter changes it.
     */
    public static void setIs3rdAuthLogining(boolean bRet)
    {
        sIs3rdAuthLogining = bRet;
    }
}
