package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Announcement;

public interface IGetAnnouncementListCallback {
    void onResult(int nError, Announcement[] items);
}
