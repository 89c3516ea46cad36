package com.tencent.tbs.reader.minifile.miniqb.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors of the mini reader: type 0 runs tasks, type 1 sends statistics. Each is
 * one thread, so its tasks keep their order.
 */
public class ExecutorFactory {

    private static final ExecutorService[] executors = new ExecutorService[2];

    public static synchronized ExecutorService getExecutor(int type) {
        int index = type == 1 ? 1 : 0;
        if (executors[index] == null) {
            executors[index] = Executors.newSingleThreadExecutor();
        }
        return executors[index];
    }

    public static void execute(Runnable task) {
        getExecutor(0).execute(task);
    }
}
