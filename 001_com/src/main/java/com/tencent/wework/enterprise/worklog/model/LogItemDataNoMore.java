/*
 * Row data that carries only the TYPE_NO_MORE type and no fields of its own.
 */
package com.tencent.wework.enterprise.worklog.model;

/**
 * 到底了
 */
public class LogItemDataNoMore  extends LogItemData {
    public LogItemDataNoMore() {
        super(TYPE_NO_MORE);
    }
}
