package com.tencent.threadpool.policy;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a policy knows of one task key: how many of its tasks run now and how often they were held
 * back.
 */
public class PolicyInfo {

    private final String key;
    private final AtomicInteger runningCount = new AtomicInteger();
    private final AtomicInteger waitCount = new AtomicInteger();

    public PolicyInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getRunningCount() {
        return runningCount.get();
    }

    public void increaseRunning() {
        runningCount.incrementAndGet();
    }

    public void decreaseRunning() {
        runningCount.decrementAndGet();
    }

    public int getWaitCount() {
        return waitCount.get();
    }

    public int increaseWait() {
        return waitCount.incrementAndGet();
    }
}
