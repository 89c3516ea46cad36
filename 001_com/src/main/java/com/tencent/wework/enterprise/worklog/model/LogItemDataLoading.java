/*
 * Row data that carries only the TYPE_LOADING type and no fields of its own.
 */
package com.tencent.wework.enterprise.worklog.model;

/**
 * 加载 更多 view
 */
public class LogItemDataLoading  extends  LogItemData{
    public LogItemDataLoading() {
        super(TYPE_LOADING);
    }
}
