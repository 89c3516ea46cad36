package com.tencent.wework.choosecontact.api;

/**
 * Consulted for an item before its click is handled. Returning true intercepts the click, and
 * false lets it through.
 */
public interface IOnInterruptItemClickListener<T extends ICommonChooseInterfaceData> {

    /**
     * 判断当前条目是否需要拦截手动点击事件
     *
     * @param item 当前的条目数据
     * @return true 拦截，false 不拦截
     */
    boolean shouldInterruptItemClick(T item);
}
