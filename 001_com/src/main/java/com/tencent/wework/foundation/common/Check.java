package com.tencent.wework.foundation.common;

import android.os.Looper;

import com.tencent.wework.common.config.WwServiceConfig;
import com.tencent.wework.common.utils.WwLog;

public class Check {

    /**
     * With logging open, a false condition throws AssertionError. Otherwise it only logs a warning
     * and execution continues.
     */
    public static void checkTrue(boolean data, String msg) {
        if (WwServiceConfig.IS_OPEN_LOG) {
            if (!data) {
                throw new AssertionError(msg);
            }
        }else {
            if (!data) {
                WwLog.w("checkTrue", "checkTrue message: ", msg);
            }
        }
    }

    /**
     * Follows the same split: it fails hard when logging is open and only warns otherwise.
     */
    public static void ensureInMainThread() {
        if (WwServiceConfig.IS_OPEN_LOG) {
            checkTrue(Looper.myLooper() == Looper.getMainLooper(), "must run in main thread");
        } else {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                WwLog.w("Check", "must run in main thread");
            }
        }
    }
}
