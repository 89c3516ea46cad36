package com.tencent.weworklocal.foundation.observer;

public interface ICollectionFavoriteServiceObserver {
    void OnGetServerHistoryFinished();

    void OnCollectionEmotionChanged();

    void OnCollectionFavoriteDataChanged();

    void OnCollectionFavoriteUsageChanged();
}
