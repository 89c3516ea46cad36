// Stand-in for the mini-program runtime's schedulers: the main thread and a worker pool.
package com.tencent.mm.vending.scheduler;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface Scheduler {
    void arrange(Runnable runnable);

    Scheduler UI = new Scheduler() {
        @Override
        public void arrange(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    };

    Scheduler HEAVY_WORK = new Scheduler() {
        private final ExecutorService pool = Executors.newCachedThreadPool();

        @Override
        public void arrange(Runnable runnable) {
            pool.execute(runnable);
        }
    };

    Scheduler LOGIC = HEAVY_WORK;
}
