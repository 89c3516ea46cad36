package com.tencent.moai.platform.GYOssLog;

/**
 * Where the oss log library writes its own diagnostics.
 */
public interface Logger {
    void log(int level, String tag, String msg);

    void logError(String msg);

    void logInfo(String msg);
}
