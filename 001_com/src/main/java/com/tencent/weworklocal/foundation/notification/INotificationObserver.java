package com.tencent.weworklocal.foundation.notification;

public interface INotificationObserver {
    void onObserve(int type, NotificationInfo info);
}
