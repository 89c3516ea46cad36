package com.lanvenex.aiagent.base.utils;

import android.os.Handler;
import android.os.Looper;

public class Caller {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /** Posts the task to the main thread; it always runs later, even when called from there. */
    public static void ui(Runnable task) {
        UI_HANDLER.post(task);
    }
}
