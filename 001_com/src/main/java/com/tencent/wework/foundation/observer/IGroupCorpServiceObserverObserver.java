package com.tencent.wework.foundation.observer;

/** Native callbacks of the corp-group service of the SaaS core. */
public interface IGroupCorpServiceObserverObserver {
    /** The list of top-level corp groups changed. */
    void OnCorpGroupRootListChanged();
}
