package com.tencent.moai.diamond.logger;

/**
 * Where the image loader's log goes: log writes a line for the developer, persist keeps it in the
 * app's log files. Both return what the underlying log call returns.
 */
public interface Logger {

    int log(int priority, String tag, String message);

    int persist(int priority, String tag, String message);
}
