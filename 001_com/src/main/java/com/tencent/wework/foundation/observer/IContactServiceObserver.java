package com.tencent.wework.foundation.observer;

public interface IContactServiceObserver {
    void OnApplyUnReadCountChanged(int iNewApplyUnread);
    void OnContactListUnradCountChanged(int iType, int iUnreadCount, int iNew);
    void OnSyncContactFinish(int iType, boolean bChanged);
}
