package com.tencent.wework.launch.multitask;

public interface MultiTaskExtras {
    /**
     * Boolean extra. When true, shouldInterruptStart lets the start proceed.
     */
    String EXTRA_MULTI_TASK_INTERCEPTOR_NEVER =  "com.tencent.wework.launch.multitask.interceptor.never";
    /**
     * Holds the reason string inside the cancelled result built by InterruptedException.
     */
    String EXTRA_MULTI_TASK_INTERCEPTOR_REASON = "com.tencent.wework.launch.multitask.interceptor.reason";

    /**
     * we also assign the same id of the previous task to distinguish multi-task-app-startup
     */
    String EXTRA_MULTI_TASK_INTERCEPTOR_ID = "com.tencent.wework.launch.multitask.interceptor.id";
}
