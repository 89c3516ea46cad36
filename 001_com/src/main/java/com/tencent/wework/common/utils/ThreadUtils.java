package com.tencent.wework.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.thread.WwSchedulers;

import java.util.concurrent.Executor;

/**
 * Posting work to the main thread, the shared background pool or a background looper. The main
 * thread and pool are the ones Threads uses.
 */
public class ThreadUtils {

    public static final Handler sHandler = Threads.MAIN_HANDLER;
    public static final Executor sTheadPoolExecutor = WwSchedulers.background;

    private static Handler sBackgroundHandler;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the action at once on the main thread, or posts it there from another thread. */
    public static void runOnMainThread(Runnable action) {
        Threads.runOnMainThread(action);
    }

    public static void runOnMainThread(Runnable action, long delayMillis) {
        Threads.runOnMainThread(action, delayMillis);
    }

    public static void runOnMainThreadAtTime(Runnable action) {
        Threads.runOnMainThread(action);
    }

    /** Posts the action to the main thread even when called there, so it runs after the current work. */
    public static void postOnMainThread(Runnable action) {
        sHandler.post(action);
    }

    public static void removeRunOnMainThread(Runnable action) {
        sHandler.removeCallbacks(action);
    }

    public static void cancleAction(Runnable action) {
        sHandler.removeCallbacks(action);
    }

    public static void runOnBackground(Runnable action) {
        Threads.runInBackground(action);
    }

    /** Posts the action to one background thread with a looper, so such actions run in order. */
    public static void postInBackgroundLooper(Runnable action) {
        getBackgroundHandler().post(action);
    }

    private static synchronized Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadUtils-background");
            thread.start();
            sBackgroundHandler = new Handler(thread.getLooper());
        }
        return sBackgroundHandler;
    }
}
