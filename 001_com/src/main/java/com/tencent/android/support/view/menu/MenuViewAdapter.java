package com.tencent.android.support.view.menu;

/**
 * 对应View实现方
 * @param <T> 具体实现的对象
 */
public interface MenuViewAdapter<T> {


    /**
     * 绑定MenuItem对象
     * @param menuItem 对应的MenuItem对象
     * @return 对应的对象
     */
    T bindView(MenuItem menuItem);
}
