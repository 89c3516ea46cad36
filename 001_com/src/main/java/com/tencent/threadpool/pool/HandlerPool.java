package com.tencent.threadpool.pool;

import android.os.Handler;

/**
 * Runs its tasks on the thread of a Handler, the main thread for the ui pool.
 */
public class HandlerPool extends BasePool {

    private final Handler handler;

    public HandlerPool(String name, Handler handler) {
        super(name);
        this.handler = handler;
    }

    @Override
    public void post(Runnable runnable, long delayMs, boolean isAtFront) {
        if (isAtFront) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.postDelayed(runnable, delayMs);
        }
    }

    @Override
    protected void unpost(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
