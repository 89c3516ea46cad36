package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface IBusinessCardObserver {
    void OnUpdate(BusinessCard businessCard);
}
