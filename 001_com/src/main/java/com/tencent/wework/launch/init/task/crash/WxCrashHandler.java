package com.tencent.wework.launch.init.task.crash;

import com.tencent.wework.common.utils.WwLog;

/**
 * Logs uncaught exceptions before the process dies: the crash (thread and stack) goes to the
 * app log, which is flushed, and the previous handler (the platform's, or a crash reporter's)
 * then handles it as before.
 */
public final class WxCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "WxCrashHandler";

    public static final WxCrashHandler INSTANCE = new WxCrashHandler();

    private Thread.UncaughtExceptionHandler mPrevious;
    private boolean mInstalled;

    private WxCrashHandler() {
    }

    /** Installs the handler once; later calls do nothing. */
    public synchronized void setup() {
        if (mInstalled) {
            return;
        }
        mInstalled = true;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            WwLog.log(7, TAG, "uncaught exception in " + thread.getName(), throwable);
            WwLog.flush();
        } catch (Throwable ignored) {
            // Logging must never hide the original crash.
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
