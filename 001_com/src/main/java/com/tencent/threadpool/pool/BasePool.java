package com.tencent.threadpool.pool;

import com.tencent.threadpool.Printer;
import com.tencent.threadpool.policy.PolicyInfo;
import com.tencent.threadpool.runnable.ScheduledTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the tasks posted and not yet started, and counts each task as running for its policy while
 * it runs.
 */
public abstract class BasePool implements IPool {

    private final String name;
    private final Map<ScheduledTask, Runnable> pending = new ConcurrentHashMap<>();
    private volatile boolean shutdown;

    protected BasePool(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void input(ScheduledTask task) {
        input(task, false);
    }

    @Override
    public void input(final ScheduledTask task, boolean isAtFront) {
        if (isShutdown()) {
            Printer.TaskPrinter.rejected(task.getKey(), task.getActualTaskHashCode(), name, false);
            task.cancel(false);
            return;
        }
        task.onAttachToPool(this);
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (pending.remove(task) == this) {
                    runTask(task);
                }
            }
        };
        pending.put(task, runner);
        post(runner, Math.max(0, task.getDelay(TimeUnit.MILLISECONDS)), isAtFront);
    }

    @Override
    public boolean remove(ScheduledTask task) {
        Runnable runner = pending.remove(task);
        if (runner == null) {
            return false;
        }
        unpost(runner);
        return true;
    }

    /**
     * Takes back a runnable handed to post, where the pool can.
     */
    protected abstract void unpost(Runnable runnable);

    protected void runTask(ScheduledTask task) {
        PolicyInfo info = task.getPolicyInfo();
        info.increaseRunning();
        try {
            task.run();
        } finally {
            info.decreaseRunning();
        }
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public void shutdown() {
        shutdown = true;
        for (Map.Entry<ScheduledTask, Runnable> entry : pending.entrySet()) {
            unpost(entry.getValue());
        }
        pending.clear();
    }

    @Override
    public List<String> dumpWaitingTask() {
        List<String> keys = new ArrayList<>();
        for (ScheduledTask task : pending.keySet()) {
            keys.add(task.getKey());
        }
        return keys;
    }
}
