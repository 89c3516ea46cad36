package com.tencent.weworklocal.foundation.observer;

public interface ICollectionMyFileServiceObserver {
    void OnCollectionMyFileDataChanged();
}
