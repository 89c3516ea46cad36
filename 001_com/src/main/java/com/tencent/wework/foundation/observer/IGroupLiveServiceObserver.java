package com.tencent.wework.foundation.observer;

public interface IGroupLiveServiceObserver {
    void OnGroupLiveMicPush(byte[] data);
}
