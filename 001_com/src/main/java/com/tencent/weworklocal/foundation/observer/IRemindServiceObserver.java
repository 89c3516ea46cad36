package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Remind;

public interface IRemindServiceObserver {
    void onNotifyAddRemind(Remind[] list);

    void onNotifyDeleteRemind(Remind[] list);

    void onNotifyUpdateRemind(Remind[] list);
}
