package com.tencent.threadpool.experience;

import java.util.Map;

/**
 * Keeps the average cost per task key across runs of the app.
 */
public interface IExperienceStorage {
    /**
     * Average run time in milliseconds per task key, as last saved.
     */
    Map<String, Long> load();

    void save(Map<String, Long> averageCostMs);
}
