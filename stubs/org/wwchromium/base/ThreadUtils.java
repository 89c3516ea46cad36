package org.wwchromium.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the browser-core base library's UI thread helper, on the main looper.
 */
public class ThreadUtils {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (runningOnUiThread()) {
            task.run();
        } else {
            UI_HANDLER.post(task);
        }
    }

    public static void postOnUiThread(Runnable task) {
        UI_HANDLER.post(task);
    }

    public static void postOnUiThreadDelayed(Runnable task, long delayMillis) {
        UI_HANDLER.postDelayed(task, delayMillis);
    }
}
