/*
 * Tracks the state of asynchronous tasks by an id that the subclass derives from each key, so the
 * same work is not started twice. Callers are expected to call recordStartState before starting,
 * recordCompletedState when the task finishes, which also fires the optional callback, and
 * removeTaskState to allow the task to run again.
 */
package com.tencent.wework.common.utils;

import java.util.HashMap;

public abstract class AsyTaskStateManager<K,ID> {
    
    public static final int STATE_NONE = 0;
    // 正在执行
    public static final int STATE_ING = 1;
    // 已经执行完毕
    public static final int STATE_COMPLETED = 2;

    // taskId->state
    private final HashMap<ID, Integer> mTaskState = new HashMap<ID, Integer>();
    protected AsyTaskCompletedCallback<K> mAsyCompletedCallback;

    public void setAsyCompletedCallback(AsyTaskCompletedCallback<K> pAsyCompletedCallback) {
        this.mAsyCompletedCallback = pAsyCompletedCallback;
    }

    /**
     * Keys that map to the same id share one state entry.
     */
    public abstract ID getTaskId(K key);

    public int getTaskState(K key) {
        Integer state = mTaskState.get(getTaskId(key));
        // Ids with no entry report STATE_NONE.
        return state == null ? STATE_NONE : state;
    }

    /**
     * 记录任务开始执行
     * @return  true 之前未在执行，已记录为执行中
     *          false 前面已在执行
     */
    public boolean recordStartState(K key) {
        ID id = getTaskId(key);
        Integer state = mTaskState.get(id);
        // A task already marked completed also returns false here, so it cannot start again until
        // removeTaskState clears its entry.
        if (state == null || state == STATE_NONE) {
            mTaskState.put(id, STATE_ING);
            return true;
        } else {
            // 此次操作已有其他人进行
            return false;
        }
    }

    public void recordCompletedState(K key) {
        mTaskState.put(getTaskId(key), STATE_COMPLETED);

        // The callback runs synchronously, after the completed state is stored, and receives the
        // original key rather than the id.
        if (mAsyCompletedCallback != null) {
            mAsyCompletedCallback.onCompleted(key);
        }
    }

    public void removeTaskState(K key) {
        mTaskState.remove(getTaskId(key));
    }

    public static interface AsyTaskCompletedCallback<K> {
        public void onCompleted(K key);
    }

}
