package com.tencent.threadpool.policy.base;

import com.tencent.threadpool.policy.PolicyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Decides whether a task may run now or must wait, by the record kept for its task key.
 */
public abstract class ScheduledPolicy {

    private final Map<String, PolicyInfo> infos = new ConcurrentHashMap<>();

    /**
     * The record of taskKey, shared by every task of that key.
     */
    public PolicyInfo attachInfo(String taskKey) {
        PolicyInfo info = infos.get(taskKey);
        if (info == null) {
            PolicyInfo created = new PolicyInfo(taskKey);
            info = infos.putIfAbsent(taskKey, created);
            if (info == null) {
                info = created;
            }
        }
        return info;
    }

    /**
     * Running count of every task key that has a task running now.
     */
    public Map<String, Integer> dumpRunning() {
        Map<String, Integer> running = new HashMap<>();
        for (PolicyInfo info : infos.values()) {
            if (info.getRunningCount() > 0) {
                running.put(info.getKey(), info.getRunningCount());
            }
        }
        return running;
    }

    /**
     * Asked when the task is about to run; its own run is already counted in info.
     */
    public abstract boolean isAvailable(PolicyInfo info);

    /**
     * How long an unavailable task waits before it asks again, in unit; negative gives it up.
     */
    public abstract long getIncrementalDelay(PolicyInfo info, TimeUnit unit);
}
