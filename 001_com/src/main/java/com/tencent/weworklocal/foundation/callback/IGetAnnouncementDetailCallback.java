package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Announcement;

public interface IGetAnnouncementDetailCallback {
    void onResult(int errorCode, Announcement announcement);
}
