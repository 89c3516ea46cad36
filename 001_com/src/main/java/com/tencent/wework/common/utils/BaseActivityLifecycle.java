/*
 * Holds process-wide static state: startup timestamps and a stack of weak references to
 * activities, with the newest activity at the end of the list. Each timestamp setter records
 * SystemClock.uptimeMillis and keeps only its first non-zero value. The peek methods read the top
 * of the stack, and clearAllActivity finishes every live activity except the gesture password
 * screen.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class BaseActivityLifecycle {
    private final static String TAG = "ActivityLifecycle";

    /**
     * Every timestamp is in SystemClock.uptimeMillis units, so differences between them give
     * elapsed milliseconds that leave out deep sleep.
     */
    public static long BootSystemTimeMillis;
    public static long MainThreadId;
    public static long MainActivityCreateSystemTimeMillis;
    public static long ActivityCreateSystemTimeMillis;
    public static long ActivityShowSystemTimeMillis;
    public static long ConversationLoadingSystemTimeMillis;
    public static long SplashFragmentShowSystemTimeMillis;
    public static long SplashFragmentHideSystemTimeMillis;
    public static long ConversationListShowSystemTimeMillis;

    /**
     * Weak references let finished activities be collected; an entry whose referent is gone
     * returns null from get().
     */
    public static LinkedList<WeakReference<Activity>> sActivityList = new LinkedList<WeakReference<Activity>>();

    /**
     * True only while clearAllActivity is inside an activity's finish() call.
     */
    public static boolean finishByLifecycleLock = false;
    public static LinkedHashMap<Integer, WeakReference<Activity>> sGestureActivityMap = new LinkedHashMap<Integer, WeakReference<Activity>>();

    /**
     * Unlike the other setters, this one overwrites on every call. It also records the main looper
     * thread's id.
     */
    public static void setBootSystemTimeMillis(){
        try {
            BootSystemTimeMillis = SystemClock.uptimeMillis();
            MainThreadId = Looper.getMainLooper().getThread().getId();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public static void setActivityCreateSystemTimeMillis(){
        // 0 means not yet set, so only the first call records a time. A later call keeps the first
        // value.
        if(0 != ActivityCreateSystemTimeMillis){
            return;
        }

        try {
            ActivityCreateSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public static void setMainActivityCreateSystemTimeMillis(){
        if(0 != MainActivityCreateSystemTimeMillis){
            return;
        }

        try {
            MainActivityCreateSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }
    public static void setActivityShowSystemTimeMillis(){
        if(0 != ActivityShowSystemTimeMillis){
            return;
        }

        try {
            ActivityShowSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public static void setConversationLoadingSystemTimeMillis(){
        if(0 != ConversationLoadingSystemTimeMillis){
            return;
        }

        try {
            ConversationLoadingSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }
    public static void setSplashFragmentShowSystemTimeMillis(){
        if(0 != SplashFragmentShowSystemTimeMillis){
            return;
        }

        try {
            SplashFragmentShowSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public static void setSplashFragmentHideSystemTimeMillis(){
        if(0 != SplashFragmentHideSystemTimeMillis){
            return;
        }

        try {
            SplashFragmentHideSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }
    public static void setConversationListShowSystemTimeMillis(){
        if(0 != ConversationListShowSystemTimeMillis){
            return;
        }

        try {
            ConversationListShowSystemTimeMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    @Nullable
    public static Activity peekActivity() {
        // An empty list makes getLast throw, and a cleared reference returns null from get(); both
        // cases return null.
        try {
            return sActivityList.getLast().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entries whose activity is already gone are removed without a finish call.
     */
    public static void clearAllActivity() {
        try {
            Iterator<WeakReference<Activity>> it = sActivityList.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> wr = it.next();
                boolean remove = true;
                if (wr != null && wr.get() != null) {
                    Log.d(TAG, "clearAllActivity ", wr.get().getClass().getName());
                    // The activity is matched by its class name string. That activity is neither
                    // finished nor removed, so it stays in the list.
                    if (wr.get().getClass().getName().equals("com.tencent.wework.login.controller.GesturePwdActivity")) {
                        remove = false;
                    } else {
                        // The flag is set and reset around each single finish() call.
                        finishByLifecycleLock = true;
                        wr.get().finish();
                        finishByLifecycleLock = false;
                    }
                }
                if (remove) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "clearAllActivity: ", e);
            // An exception thrown inside finish() would skip the reset above, so the flag is
            // cleared here.
            finishByLifecycleLock = false;
        }
    }

    @Nullable
    public static <T extends Activity> T peekActivity(Class<T> clazz) {
        try {
            // Walks the list through ReverseIterator, and the first match found is returned.
            // isInstance(null) is false, so cleared references never match, and the cast holds
            // because isInstance passed.
            for (WeakReference<Activity> item : new ReverseIterator<>(sActivityList)) {
                if (clazz.isInstance(item.get())) {
                    return (T) item.get();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

}
