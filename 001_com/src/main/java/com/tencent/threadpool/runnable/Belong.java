/*
 * Declares one query per task key: whether that key is cold.
 */
package com.tencent.threadpool.runnable;

public interface Belong {
    boolean isCold(String taskKey);

}
