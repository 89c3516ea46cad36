/*
 * Callbacks a commit flow invokes on start, on success, and on failure with an error code.
 */
package com.tencent.wework.enterprise.worklog.controller;

public interface ICommitScheduler {
    /**
     * 流程开始调用
     */
    public void onStart();

    /**
     * 流程执行成功调用
     */
    public void onComplete();

    /**
     * 流程中发生错误调用
     */
    public void onError(int errorCode);

}
