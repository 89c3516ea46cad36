/*
 * Routes OssLog messages to WwLog by severity, sending Log.ERROR to the error channel and every
 * other level, including warn and debug, to the info channel.
 */
package com.tencent.moai.platform.GYOssLog;

import android.util.Log;

import com.tencent.wework.common.utils.WwLog;

public class DefaultLogger implements Logger {

    @Override
    public void log(int level, String tag, String msg) {
        if (Log.ERROR == level) {
            WwLog.e(tag, msg);
        } else {
            WwLog.i(tag, msg);
        }
    }

    @Override
    public void logError(String msg) {
        // Both shortcuts use the fixed tag "OssLog" and funnel through log, so any change to level
        // routing belongs there.
        log(Log.ERROR, "OssLog", msg);
    }

    @Override
    public void logInfo(String msg) {
        log(Log.INFO, "OssLog", msg);
    }
}
