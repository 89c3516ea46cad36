/*
 * Two hooks with no arguments or results: beginTraceShareVideo opens a share-video trace and
 * endTraceShareVideo closes it.
 */
package com.tencent.wework.multitalk.model;

public interface IVoipReport {
    /**
     * 开始投屏
     */
    void beginTraceShareVideo();

    /**
     * 结束投屏
     */
    void endTraceShareVideo();
}
