package com.tencent.weworklocal.foundation.logic.api;

public interface ICloudDiskCallback<T> {
    void call(T result);
}
