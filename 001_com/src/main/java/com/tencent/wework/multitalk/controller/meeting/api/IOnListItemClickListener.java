/*
 * Callback for a list item click that passes whether the item is checked.
 */
package com.tencent.wework.multitalk.controller.meeting.api;

public interface IOnListItemClickListener {
    /**
     * 点击事件
     */
    public abstract void onListItemClick(final boolean isChecked);
}
