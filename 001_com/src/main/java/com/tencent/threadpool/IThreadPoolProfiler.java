package com.tencent.threadpool;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Snapshots of the pool for logs: queued serial tasks, running tasks and waiting tasks.
 */
public interface IThreadPoolProfiler {
    /**
     * Task keys queued per serial tag; a null tag dumps every serial.
     */
    Map<String, List<String>> dumpSerialQueueTask(String tag);

    /**
     * Running count per task key.
     */
    Map<String, Integer> dumpRunningTask();

    /**
     * Waiting task keys with their counts, per pool name.
     */
    Map<String, List<Pair<String, Integer>>> dumpWaitingTask();
}
