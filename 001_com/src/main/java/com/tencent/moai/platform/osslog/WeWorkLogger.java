/*
 * Sends OSS log text to WwLog. Errors go to WwLog.e under "OssLog", and everything else goes to
 * WwLog.d under "Osslog".
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.Logger;
import com.tencent.wework.common.utils.WwLog;

public class WeWorkLogger implements Logger {

    /**
     * The level and tag arguments are not used, and every message goes out at debug level.
     */
    public void log(int level, String tag, String text) {
        WwLog.d("Osslog", text);
    }

    public void logError(String text) {
        WwLog.e("OssLog", text);
    }

    public void logInfo(String text) {
        WwLog.d("Osslog", text);
    }
}
