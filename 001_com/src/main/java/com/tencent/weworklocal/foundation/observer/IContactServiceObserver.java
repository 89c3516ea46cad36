package com.tencent.weworklocal.foundation.observer;

public interface IContactServiceObserver {
    void OnApplyUnReadCountChanged(int count);

    void OnSyncContactFinish(int code, boolean bFinish);

    void OnContactListUnradCountChanged(int nFriendCount, int nFriendGroupCount, int nNoGroupUserCount);
}
