package com.tencent.wework.setting.model;

/**
 * One row of the developer settings. mType tells the kind of row: 0 a folder that opens a page of
 * its own, 1 a click action, 2 a switch, 3 a table of further rows.
 */
public abstract class DebugItem {
    public final int mType;
    public final String mName;

    protected DebugItem(int type, String name) {
        mType = type;
        mName = name;
    }
}
