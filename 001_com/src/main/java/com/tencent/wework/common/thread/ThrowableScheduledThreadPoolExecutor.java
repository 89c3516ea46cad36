/*
 * A ScheduledThreadPoolExecutor that replaces every scheduled task with a
 * ThrowableScheduledFutureTaskWrapper through the decorateTask hooks. It tags each wrapper with
 * the pool name, so slow runs and failures are logged per pool.
 */
package com.tencent.wework.common.thread;

import android.util.Log;

import com.tencent.wework.common.utils.WwLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class ThrowableScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    private static final String TAG = "ThrowableScheduledThreadPoolExecutor";
    private String mName;

    ThrowableScheduledThreadPoolExecutor(String name, int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        mName = name;
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> runnable, RunnableScheduledFuture<V> task) {
        // The Callable form needs no reflection: the submitted callable goes straight to the
        // wrapper.
        return new ThrowableScheduledFutureTaskWrapper<>(mName, runnable, task);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        Callable<V> callable;
        try {
            //noinspection unchecked
            callable = (Callable<V>) ReflectionHelper.instance(task).field("callable").get();
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "get callable failed!", e);
            callable = Executors.callable(runnable, null);
        }
        return new ThrowableScheduledFutureTaskWrapper<>(mName, callable, task);
    }
}
