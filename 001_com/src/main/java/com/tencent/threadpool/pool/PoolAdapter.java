package com.tencent.threadpool.pool;

import com.tencent.threadpool.Configuration;
import com.tencent.threadpool.factory.ExperienceFactory;
import com.tencent.threadpool.internal.InternalHandlers;
import com.tencent.threadpool.internal.SchedulerFactory;
import com.tencent.threadpool.runnable.Belong;
import com.tencent.threadpool.runnable.FutureEx;
import com.tencent.threadpool.runnable.ScheduledTask;
import com.tencent.threadpool.serial.Serial;
import com.tencent.threadpool.serial.SerialTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three pools: ui (main thread), hot (short compute tasks) and cold (io and other slow tasks).
 * A SerialTask goes to the Serial of its key, which runs on the pool it was first made for.
 */
public class PoolAdapter {

    private static final long DEFAULT_KEEP_ALIVE_MS = 60 * 1000L;
    private static final int DEFAULT_COLD_CORE_SIZE = 4;
    private static final int DEFAULT_COLD_MAX_SIZE = 16;

    private final IPool uiPool;
    private final IPool hotPool;
    private final IPool coldPool;

    public PoolAdapter(Configuration configuration) {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        int hotSize = configuration.hotPoolCoreSize > 0 ? configuration.hotPoolCoreSize : Math.max(2, cpuCount);
        int coldCore = configuration.coldPoolCoreSize > 0 ? configuration.coldPoolCoreSize : DEFAULT_COLD_CORE_SIZE;
        int coldMax = configuration.coldPooleMaxSize > 0 ? configuration.coldPooleMaxSize : DEFAULT_COLD_MAX_SIZE;
        long keepAliveMs = configuration.cacheExpiredTime > 0 ? configuration.cacheExpiredTime : DEFAULT_KEEP_ALIVE_MS;
        uiPool = new HandlerPool("ui", InternalHandlers.ui());
        hotPool = new ExecutorPool("hot", SchedulerFactory.create("ThreadPool-Hot", hotSize, hotSize, keepAliveMs));
        coldPool = new ExecutorPool("cold", SchedulerFactory.create("ThreadPool-Cold", coldCore, coldMax, keepAliveMs));
    }

    public <T> FutureEx<T> inputUIPool(ScheduledTask<T> task, boolean isAtFront) {
        return input(uiPool, task, isAtFront);
    }

    public <T> FutureEx<T> inputColdPool(ScheduledTask<T> task, boolean isAtFront) {
        return input(coldPool, task, isAtFront);
    }

    public <T> FutureEx<T> inputHotPool(ScheduledTask<T> task, boolean isAtFront) {
        return input(hotPool, task, isAtFront);
    }

    /**
     * A task that says it belongs to the cold pool, or whose key took long before, goes cold; the
     * rest go hot.
     */
    public <T> FutureEx<T> input(ScheduledTask<T> task, boolean isAtFront) {
        Object actualTask = task.getActualTask();
        boolean cold;
        if (actualTask instanceof Belong) {
            cold = ((Belong) actualTask).isCold(task.getKey());
        } else {
            cold = ExperienceFactory.experience != null && ExperienceFactory.experience.isCold(task.getKey());
        }
        return input(cold ? coldPool : hotPool, task, isAtFront);
    }

    private <T> FutureEx<T> input(IPool pool, ScheduledTask<T> task, boolean isAtFront) {
        if (task instanceof SerialTask) {
            Serial.obtain(((SerialTask<T>) task).getSerialKey(), pool).input(task, isAtFront);
        } else {
            pool.input(task, isAtFront);
        }
        return task;
    }

    public void shutdown() {
        uiPool.shutdown();
        hotPool.shutdown();
        coldPool.shutdown();
    }

    /**
     * Keys of the waiting tasks per pool name.
     */
    public Map<String, List<String>> dumpWaitingTask() {
        Map<String, List<String>> waiting = new HashMap<>();
        waiting.put(uiPool.getName(), uiPool.dumpWaitingTask());
        waiting.put(hotPool.getName(), hotPool.dumpWaitingTask());
        waiting.put(coldPool.getName(), coldPool.dumpWaitingTask());
        return waiting;
    }
}
