/*
 * Runs doRun between beforeTaskExecute and afterTaskExecute; the after hook runs even when doRun
 * throws.
 */
package com.tencent.threadpool.runnable;

public abstract class LifecycleRunnable implements ILifecycleTask<Runnable>, Runnable {

    @Override
    public final void run() {
        beforeTaskExecute(this);
        try {
            doRun();
        } finally {
            afterTaskExecute(this);
        }
    }

    protected abstract void doRun();
}
