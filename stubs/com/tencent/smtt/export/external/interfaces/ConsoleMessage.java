package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 browser core's console message.
 */
public interface ConsoleMessage {

    enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    MessageLevel messageLevel();

    String message();

    String sourceId();

    int lineNumber();
}
