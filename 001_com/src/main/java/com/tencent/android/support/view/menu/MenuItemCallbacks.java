package com.tencent.android.support.view.menu;

/**
 * MenuItem的回调
 */
public interface MenuItemCallbacks<T extends MenuDataBinding>{

    /**
     * 在数据绑定之后
     * @param dataBinding 绑定数据对象
     */
    void onBind(T dataBinding);
}
