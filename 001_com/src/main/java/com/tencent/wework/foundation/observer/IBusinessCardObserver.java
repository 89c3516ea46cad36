package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.BusinessCard;

/**
 * Native callbacks of one BusinessCard object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IBusinessCardObserver {
    void OnUpdate(BusinessCard businessCard);
}
