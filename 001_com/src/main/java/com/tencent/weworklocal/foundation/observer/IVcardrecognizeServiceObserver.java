package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface IVcardrecognizeServiceObserver {
    void OnAddBusinessCards(BusinessCard[] businessCards);

    void OnDeleteBusinessCards(BusinessCard[] businessCards);

    void OnVCardUnReadCountChanged(int readCount, int unreadCount);

    void OnVCardTotalCountChanged(int readCount, int unreadCount);

    void OnSyncStateChanged(int duration, int state);
}
