package com.tencent.weworklocal.foundation.logic;

public interface ITcntDocServiceObserver {
    void OnGetTcntDocListChanged();

    void OnErrorMessage(String msg);
}
