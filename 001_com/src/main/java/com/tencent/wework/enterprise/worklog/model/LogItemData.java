/*
 * Base for list rows; the type field tells a log row, a loading row and a no-more row apart.
 */
package com.tencent.wework.enterprise.worklog.model;

/**
 * 每个 item 的数据
 */
public abstract class LogItemData {

    public static final int TYPE_LOG =0;
    public static final int TYPE_LOADING =1;
    public static final int TYPE_NO_MORE =2;

    public int type = TYPE_LOG;

    public LogItemData(int type) {
        this.type = type;
    }
}
