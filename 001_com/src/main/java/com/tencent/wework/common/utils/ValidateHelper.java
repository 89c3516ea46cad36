/*
 * Reports failed checks only in debug builds: a failing assertion is logged at level 7 with a new
 * Throwable wrapping the optional cause, and the log is then flushed.
 */
package com.tencent.wework.common.utils;

import android.os.SystemClock;

public final class ValidateHelper {
    public static void assertInDebug(String msg, boolean pass) {
        assertInDebug(msg, pass, null);
    }

    /**
     * A passing check, or any non-debug build, does nothing.
     */
    public static void assertInDebug(String msg, boolean pass, Throwable throwable) {
        if (WwUtil.APP_DEBUG && !pass) {
            WwLog.log(7, "ValidateHelper", msg, new Throwable(throwable));
            WwLog.flush();
            new Thread() {
                public void run() {
                    SystemClock.sleep(500);
                }
            }.start();
        }
    }
}
