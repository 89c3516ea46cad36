package com.tencent.wework.foundation.notification;

import com.tencent.wework.foundation.notification.NotificationInfo;

public interface INotificationObserver {
    void onObserve(int type, NotificationInfo info);
}
