/*
 * Wraps a FutureTask produced by an executor so that its work runs through mDelegate, while the
 * wrapper times each run and logs any exception the delegate recorded. Status and result calls are
 * forwarded to the delegate. Its protected completion hooks are reached by reflection through
 * ReflectionHelper. The FutureTask built from the constructor's callable is never run by run or
 * runAndReset here, so the delegate alone holds the task's state. After each one-shot run, and
 * after a periodic run that reports failure, checkException reads the delegate's state and outcome
 * fields and logs a stored Throwable.
 */
package com.tencent.wework.common.thread;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThrowableFutureTaskWrapper<V> extends FutureTask<V> {
    private static final String TAG    = "ThrowableFutureTaskWrapper";
    /**
     * In milliseconds. A run lasting 1500 ms logs a warning naming the thread and pool; one
     * lasting exactly 1000 ms does not.
     */
    private static final int    LIMIT  = 1000;
    private              String mName; // pool name
    RunnableFuture<V> mDelegate; // set and run
    private static int EXCEPTIONAL = 3; // FutureTask state for an exceptional outcome

    static {
        try {
            // Reads FutureTask's own constant so that the comparison in checkException follows the
            // runtime. If the read throws, the default stays.
            EXCEPTIONAL = (int) ReflectionHelper.of(FutureTask.class).field("EXCEPTIONAL").get(null);
        } catch (Exception e) {
            WwLog.log(Log.INFO, TAG, "get EXCEPTIONAL failed", e);
        }
    }

    ThrowableFutureTaskWrapper(String name, Callable<V> callable, RunnableFuture<V> future) {
        // FutureTask rejects a null callable, which is why the executor supplies one even when it
        // cannot read the delegate's.
        super(callable);
        mDelegate = future;
        mName = name;
    }

    @Override
    public boolean isCancelled() {
        return mDelegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mDelegate.isDone();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mDelegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return mDelegate.get();
    }

    @Override
    public V get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mDelegate.get(timeout, unit);
    }

    @Override
    protected void done() {
        // mDelegate.done() is protected
        try {
            ReflectionHelper.instance(mDelegate).method("done").invoke();
        } catch (Exception e) {
            WwLog.log(Log.ERROR, TAG, "invoke done failed", e);
        }
    }

    @Override
    protected void set(V v) {
        // mDelegate.set() is protected
        try {
            ReflectionHelper.instance(mDelegate)
                    .method("set", Object.class)
                    .args(v)
                    .invoke();
        } catch (Exception e) {
            WwLog.log(Log.ERROR, TAG, "invoke set failed", e);
        }
    }

    @Override
    protected void setException(Throwable t) {
        // mDelegate.setException() is protected
        try {
            ReflectionHelper.instance(mDelegate)
                    .method("setException", Throwable.class)
                    .args(t)
                    .invoke();
        } catch (Exception e) {
            WwLog.log(Log.ERROR, TAG, "invoke setException failed", e);
        }
    }

    @Override
    protected boolean runAndReset() {
        // mDelegate.runAndReset() is protected
        try {
            long startTime = SystemClock.elapsedRealtime();
            // For a periodic task the delegate returns false when the run threw or the task was
            // cancelled. checkException tells these two cases apart by state.
            boolean success = (boolean) ReflectionHelper.instance(mDelegate).method("runAndReset").invoke();
            long cost = SystemClock.elapsedRealtime() - startTime;
            if (cost > LIMIT) {
                WwLog.log(Log.WARN, TAG, "finish background task, thread: " +
                        Thread.currentThread().getName() + ", cost: " + cost + "ms, pool: " + mName);
            }

            if (!success) {
                checkException();
            }
            return success;
        } catch (Exception e) {
            WwLog.log(Log.ERROR, TAG, "invoke runAndReset failed", e);
        }
        return false;
    }

    @Override
    public void run() {
        long startTime = SystemClock.elapsedRealtime();
        // Exceptions from the task are captured inside the delegate and not thrown here, so the
        // timing and the check still follow.
        mDelegate.run();
        long cost = SystemClock.elapsedRealtime() - startTime;
        if (cost > LIMIT) {
            WwLog.log(Log.WARN, TAG, "finish background task, thread: " +
                    Thread.currentThread().getName() + ", cost: " + cost + "ms, pool: " + mName);
        }
        checkException();
    }

    private void checkException() {
        Throwable throwable = null;
        try {
            ReflectionHelper.RetrofitCache cache = ReflectionHelper.instance(mDelegate);
            int state = (int) cache.field("state").get();
            // Both tests are needed: the state confirms the outcome is an error and not a normal
            // result that happens to be a Throwable value.
            boolean isException = state == EXCEPTIONAL;
            Object outcome = cache.field("outcome").get();
            if (isException && outcome instanceof Throwable) {
                throwable = (Throwable) outcome;
            }
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "get exception failed", e);
        }
        // The exception is only logged; callers still see it through get on the delegate.
        if (throwable != null) {
            WwLog.log(Log.WARN, TAG, "some exception throw when background task execute", throwable);
        }
    }
}
