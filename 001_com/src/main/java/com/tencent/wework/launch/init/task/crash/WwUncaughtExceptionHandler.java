/*
 * Installs a process-wide Java crash handler. Each uncaught exception is reported through
 * CrashReportHelper. Test and debug builds then kill the process; other builds pass the exception
 * on to the handler that was the default before this class was initialized.
 */
package com.tencent.wework.launch.init.task.crash;

import android.os.Process;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;

public class WwUncaughtExceptionHandler implements
        Thread.UncaughtExceptionHandler {
    /**
     * Read during class initialization, before init replaces the default, so it keeps the previous
     * handler to delegate to.
     */
    private static Thread.UncaughtExceptionHandler sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private static Thread.UncaughtExceptionHandler sInstance = new WwUncaughtExceptionHandler();

    private static final String TAG = "WwUncaughtExceptionHandler";

    public static void init() {
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        WwLog.w(TAG, "get java Crash");

        CrashReportHelper.INSTANCE
                .reportCrash(CrashType.JAVA, CrashReportHelper.INSTANCE.getJavaStack(ex), thread);
        if (WwUtil.WETEST_TEST || WwUtil.APP_DEBUG) {
            killMyself();
        } else {
            sDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Clears tracked activities first, then kills the process by its own pid before calling
     * System.exit.
     */
    public static void killMyself() {
        WwActivityManager.getInstance().clearAllActivities();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
