/*
 * Immutable pairing of a menu id with the builder that creates its MenuItem from callbacks.
 */
package com.tencent.android.support.view.menu;

/**
 * 菜单项描述
 */
public class MenuItemDescriptor<T extends MenuDataBinding<T,?>> {
    public final int menuId;
    public final MenuItem.Builder<T> builder;

    public MenuItemDescriptor(int menuId,MenuItem.Builder<T> builder)
    {
        this.menuId = menuId;
        this.builder = builder;
    }
}
