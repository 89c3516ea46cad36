package com.tencent.threadpool.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The handlers the pools post to: the main thread's, and a timer thread that hands delayed tasks
 * to their executor when they fall due.
 */
public final class InternalHandlers {

    private static Handler uiHandler;
    private static HandlerThread timerThread;
    private static Handler timerHandler;

    private InternalHandlers() {
    }

    public static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Handler timer() {
        if (timerHandler == null) {
            timerThread = new HandlerThread("ThreadPool-Timer");
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
        }
        return timerHandler;
    }

    /**
     * Drops what is still posted and stops the timer thread.
     */
    public static synchronized void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (timerThread != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerThread.quit();
            timerThread = null;
            timerHandler = null;
        }
    }
}
