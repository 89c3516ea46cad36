package com.tencent.wework.common.model;

public interface IAdapterViewStateListener {
    void onAdapterViewInflated();
    void onAdapterViewInitialized();
    void onScrollStopped();
}
