// Stand-in for the mini-program runtime's menu entry state: id, group, disabled flag and a key-value set.
package com.tencent.mm.plugin.appbrand.menu;

import com.tencent.mm.model.DataCenter;
import com.tencent.mm.plugin.appbrand.menu.base.BaseMenuDelegate;

public class MenuInfo {
    private final int menuId;
    private final boolean isMainGroup;
    private final BaseMenuDelegate<?> delegate;
    private final DataCenter.KeyValueSet keyValueSet = new DataCenter.KeyValueSet();
    private boolean disable;

    public MenuInfo(int menuId, boolean isMainGroup, BaseMenuDelegate<?> delegate) {
        this.menuId = menuId;
        this.isMainGroup = isMainGroup;
        this.delegate = delegate;
    }

    public int getMenuId() {
        return menuId;
    }

    public boolean isMainGroup() {
        return isMainGroup;
    }

    public BaseMenuDelegate<?> getDelegate() {
        return delegate;
    }

    public DataCenter.KeyValueSet getKeyValueSet() {
        return keyValueSet;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
