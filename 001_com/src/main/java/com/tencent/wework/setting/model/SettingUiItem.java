/*
 * Identifies a settings row by item id and UI type. Two rows are equal only when both values
 * match, and the hash combines them: id 2 and type 1 give 31*2+1=63.
 */
package com.tencent.wework.setting.model;

public class SettingUiItem {
    public int mItemUiType;

    public int mItemId;

    public SettingUiItem(int itemId, int itemType) {
        this.mItemId = itemId;
        this.mItemUiType = itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SettingUiItem) {
            SettingUiItem item = (SettingUiItem) o;
            return item.mItemId == mItemId && item.mItemUiType == mItemUiType;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return 31 * mItemId + mItemUiType;
    }
}
