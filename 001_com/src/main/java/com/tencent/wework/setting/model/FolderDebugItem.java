package com.tencent.wework.setting.model;

/**
 * A row that opens a page with the rows it gives.
 */
public abstract class FolderDebugItem extends DebugItem {

    public FolderDebugItem(String name) {
        super(0, name);
    }

    public abstract DebugItem[] getItems();
}
