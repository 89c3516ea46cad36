package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Announcement;

public interface ISendAnnouncementCallback {
    void onResult(int errorCode, Announcement announcement);
}
