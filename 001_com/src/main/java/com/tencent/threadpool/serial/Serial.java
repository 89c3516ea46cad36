package com.tencent.threadpool.serial;

import com.tencent.threadpool.Printer;
import com.tencent.threadpool.policy.PolicyInfo;
import com.tencent.threadpool.pool.IPool;
import com.tencent.threadpool.runnable.ScheduledTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The tasks of one serial key: they run one at a time, in the order queued, on the pool the serial
 * was first made for.
 */
public class Serial implements IPool {

    private static final Map<String, Serial> SERIALS = new ConcurrentHashMap<>();

    private final String tag;
    private final IPool target;
    private final TaskQueue queue = new TaskQueue();
    private ScheduledTask active;
    private volatile boolean released;

    private Serial(String tag, IPool target) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * The serial of tag, made on target when there is none yet.
     */
    public static Serial obtain(String tag, IPool target) {
        Serial serial = SERIALS.get(tag);
        if (serial == null) {
            synchronized (SERIALS) {
                serial = SERIALS.get(tag);
                if (serial == null) {
                    serial = new Serial(tag, target);
                    SERIALS.put(tag, serial);
                }
            }
        }
        return serial;
    }

    public static Serial findByTag(String tag) {
        return SERIALS.get(tag);
    }

    public static Collection<Serial> findAll() {
        return new ArrayList<>(SERIALS.values());
    }

    public static void release() {
        for (Serial serial : SERIALS.values()) {
            serial.shutdown();
        }
        SERIALS.clear();
    }

    public String getTag() {
        return tag;
    }

    public TaskQueue getQueue() {
        return queue;
    }

    @Override
    public String getName() {
        return target.getName() + "#" + tag;
    }

    @Override
    public void input(ScheduledTask task) {
        input(task, false);
    }

    @Override
    public void input(ScheduledTask task, boolean isAtFront) {
        if (isShutdown()) {
            Printer.TaskPrinter.rejected(task.getKey(), task.getActualTaskHashCode(), getName(), false);
            task.cancel(false);
            return;
        }
        task.onAttachToPool(this);
        if (isAtFront) {
            queue.addFirst(task);
        } else {
            queue.addLast(task);
        }
        scheduleNext();
    }

    private void scheduleNext() {
        final ScheduledTask next;
        synchronized (this) {
            if (active != null || isShutdown()) {
                return;
            }
            next = queue.poll();
            if (next == null) {
                return;
            }
            active = next;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                PolicyInfo info = next.getPolicyInfo();
                info.increaseRunning();
                try {
                    next.run();
                } finally {
                    info.decreaseRunning();
                    synchronized (Serial.this) {
                        active = null;
                    }
                    scheduleNext();
                }
            }
        }, Math.max(0, next.getDelay(TimeUnit.MILLISECONDS)), false);
    }

    @Override
    public boolean remove(ScheduledTask task) {
        return queue.remove(task);
    }

    @Override
    public void post(Runnable runnable, long delayMs, boolean isAtFront) {
        target.post(runnable, delayMs, isAtFront);
    }

    @Override
    public boolean isShutdown() {
        return released || target.isShutdown();
    }

    @Override
    public void shutdown() {
        released = true;
        queue.clear();
    }

    @Override
    public List<String> dumpWaitingTask() {
        List<String> keys = new ArrayList<>();
        for (ScheduledTask task : queue.cloneQueue()) {
            keys.add(task.getKey());
        }
        return keys;
    }

    /**
     * The queued tasks of a serial, in run order.
     */
    public static class TaskQueue {
        private final LinkedList<ScheduledTask> tasks = new LinkedList<>();

        synchronized void addFirst(ScheduledTask task) {
            tasks.addFirst(task);
        }

        synchronized void addLast(ScheduledTask task) {
            tasks.addLast(task);
        }

        synchronized ScheduledTask poll() {
            return tasks.poll();
        }

        synchronized boolean remove(ScheduledTask task) {
            return tasks.remove(task);
        }

        public synchronized void clear() {
            tasks.clear();
        }

        public synchronized int size() {
            return tasks.size();
        }

        public synchronized List<ScheduledTask> cloneQueue() {
            return new ArrayList<>(tasks);
        }
    }
}
