package com.tencent.wework.common.model;

/**
 * A tab of a tab bar: its index, title, icon, unread count and whether it is the active one.
 */
public interface ITabView {
    int getTabIndex();

    void setTabIndex(int tabIndex);

    void active(boolean isActive);

    void enable(boolean enable);

    void setTitle(String title);

    void setImage(int resId);

    void setUnreadNumber(int unreadNumber);

    int getUnreadNumberCnt();

    void setAlpha(float alpha);
}
