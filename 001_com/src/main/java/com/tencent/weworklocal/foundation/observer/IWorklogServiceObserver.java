package com.tencent.weworklocal.foundation.observer;

public interface IWorklogServiceObserver {
    void OnJournalDetailDataChanged();
}
