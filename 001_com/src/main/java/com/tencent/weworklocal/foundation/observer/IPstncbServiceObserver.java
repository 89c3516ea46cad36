package com.tencent.weworklocal.foundation.observer;

public interface IPstncbServiceObserver {
    void OnPstncbNetworkDataNotify(int rspType, byte[] data);

    void OnPstncbCallLogDataChanged();
}
