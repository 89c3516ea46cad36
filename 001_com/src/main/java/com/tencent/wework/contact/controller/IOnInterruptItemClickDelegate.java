package com.tencent.wework.contact.controller;

import android.view.View;

import com.tencent.wework.contact.model.ContactItem;

/**
 * Hooks consulted before the default handling of contact list item clicks and top bar button
 * clicks.
 */
public interface IOnInterruptItemClickDelegate {
    /**
     * 列表每一项 item 的点击事件
     * @param contactItem item数据对象
     * @param position 当前选中项的索引
     * @return true 拦截事件，false 继续传递事件
     */
    boolean onInterruptItemClick(final ContactItem contactItem, final int position, final long id);

    /**
     * 标题栏按钮点击
     * @param button 当前点击事件的button
     * @param buttonType 当前点击事件的button类型
     * @return true(拦截事件)，false(继续传递事件)
     */
    boolean onInterruptonTopBarViewButtonClick(final View button, final int buttonType);
}
