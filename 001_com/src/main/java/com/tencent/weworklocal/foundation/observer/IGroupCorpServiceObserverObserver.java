package com.tencent.weworklocal.foundation.observer;

public interface IGroupCorpServiceObserverObserver {
    void OnCorpGroupRootListChanged();
}
