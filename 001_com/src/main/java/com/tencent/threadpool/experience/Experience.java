package com.tencent.threadpool.experience;

import android.content.Context;

import com.tencent.threadpool.Configuration;
import com.tencent.threadpool.observer.ITaskObserver;
import com.tencent.threadpool.runnable.ScheduledTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Learns how long the tasks of each key take. A key whose tasks take long counts as cold, so a
 * task submitted without a pool of its own goes to the cold pool.
 */
public class Experience implements ITaskObserver {

    /**
     * A task key averaging at least this long is cold.
     */
    private static final long COLD_COST_MS = 100;

    private final IExperienceStorage storage;
    private final Map<String, long[]> costs = new ConcurrentHashMap<>();

    public Experience(Context context, Configuration configuration) {
        storage = configuration.experienceStorage;
        if (storage != null) {
            Map<String, Long> saved = storage.load();
            if (saved != null) {
                for (Map.Entry<String, Long> entry : saved.entrySet()) {
                    costs.put(entry.getKey(), new long[]{entry.getValue(), 1});
                }
            }
        }
    }

    public boolean isCold(String taskKey) {
        long[] cost = costs.get(taskKey);
        return cost != null && cost[0] / cost[1] >= COLD_COST_MS;
    }

    @Override
    public void onCompleted(ScheduledTask task, long threadCostTime, long realCostTime) {
        String key = task.getKey();
        synchronized (costs) {
            long[] cost = costs.get(key);
            if (cost == null) {
                costs.put(key, new long[]{realCostTime, 1});
            } else {
                cost[0] += realCostTime;
                cost[1]++;
            }
        }
    }

    public void onShutdown() {
        if (storage == null) {
            return;
        }
        Map<String, Long> averages = new HashMap<>();
        synchronized (costs) {
            for (Map.Entry<String, long[]> entry : costs.entrySet()) {
                averages.put(entry.getKey(), entry.getValue()[0] / entry.getValue()[1]);
            }
        }
        storage.save(averages);
    }

    @Override
    public void onCreated(ScheduledTask task) {
    }

    @Override
    public void onCancel(ScheduledTask task) {
    }

    @Override
    public void onRunning(ScheduledTask task) {
    }

    @Override
    public void onError(ScheduledTask task) {
    }

    @Override
    public void onThrown(ScheduledTask task) {
    }

    @Override
    public void onWaiting(ScheduledTask task) {
    }
}
