package com.tencent.moai.platform.GYOssLog;

/**
 * Holds the logger the oss log classes write to; DefaultLogger until the app sets its own.
 */
public class LoggerAdapter {
    public static Logger m_defaultLogger = new DefaultLogger();

    public static void setLogger(Logger logger) {
        m_defaultLogger = logger == null ? new DefaultLogger() : logger;
    }
}
