package com.tencent.wework.jsapi.ipc;

/**
 * 业务任务定义
 */
public interface Transform {
}
