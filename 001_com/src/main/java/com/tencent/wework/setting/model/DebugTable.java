package com.tencent.wework.setting.model;

/**
 * A captioned group of rows shown in place, on the page that holds it.
 */
public abstract class DebugTable extends DebugItem {

    public DebugTable(String name) {
        super(3, name);
    }

    public abstract DebugItem[] getItems();
}
