// Stand-in for the mini-program runtime's UI-kit log.
package com.tencent.mm.ui;

public final class WeUILog {
    private WeUILog() {
    }

    public static void printErrStackTrace(String tag, Throwable throwable, String format, Object... args) {
        com.tencent.mm.sdk.platformtools.Log.printErrStackTrace(tag, throwable, format, args);
    }
}
