package com.tencent.tbs.reader.minifile.miniqb.base;

/**
 * Runs the mini reader's background tasks on its task executor.
 */
public class TaskDispatcher {

    private static TaskDispatcher instance = null;

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void dispatch(Runnable task) {
        ExecutorFactory.execute(task);
    }
}
