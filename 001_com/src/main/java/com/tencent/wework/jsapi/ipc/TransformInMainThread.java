package com.tencent.wework.jsapi.ipc;

/**
 * 主线程任务
 */
public interface TransformInMainThread extends Transform {
}
