package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Announcement;

public interface IAnnouncementServiceObserver {
    void onNotifySyncStateChanged(boolean isSyncing);

    void onAddAnnouncements(Announcement[] items);

    void onUpdateAnnouncements(Announcement[] items);

    void onDeleteAnnouncements(Announcement[] items);
}
