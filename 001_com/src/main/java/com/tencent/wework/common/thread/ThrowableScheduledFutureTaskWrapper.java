/*
 * Adds the scheduling side of RunnableScheduledFuture to the wrapper by forwarding periodicity,
 * remaining delay and ordering to the wrapped scheduled task. The executor's delay queue therefore
 * orders and re-runs the wrapper exactly as it would the original task.
 */
package com.tencent.wework.common.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThrowableScheduledFutureTaskWrapper<V> extends ThrowableFutureTaskWrapper<V> implements RunnableScheduledFuture<V> {

    ThrowableScheduledFutureTaskWrapper(String name, Callable<V> callable, RunnableScheduledFuture<V> future) {
        super(name, callable, future);
    }

    @Override
    public boolean isPeriodic() {
        return ((RunnableScheduledFuture<V>) mDelegate).isPeriodic();
    }

    @Override
    public long getDelay(@NonNull TimeUnit unit) {
        return ((RunnableScheduledFuture<V>) mDelegate).getDelay(unit);
    }

    @Override
    public int compareTo(@NonNull Delayed o) {
        return ((RunnableScheduledFuture<V>) mDelegate).compareTo(o);
    }
}
