// Stand-in for the mini-program runtime's thread helpers: a worker thread and the main thread.
package com.tencent.mm.plugin.appbrand.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    public static final class Worker {
        private final Handler handler;

        Worker(Handler handler) {
            this.handler = handler;
        }

        public void postToWorker(Runnable runnable) {
            handler.post(runnable);
        }
    }

    private static Worker worker;

    private ThreadUtil() {
    }

    public static synchronized Worker getWorkerThread() {
        if (worker == null) {
            android.os.HandlerThread thread = new android.os.HandlerThread("AppBrandWorker");
            thread.start();
            worker = new Worker(new Handler(thread.getLooper()));
        }
        return worker;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
