package com.tencent.weworklocal.foundation.observer;

public interface IRedEnvelopesServiceObserver {
    void onRecvHongBaoMsg(String hongBaoId);

    void onRecvHongBaoControlMsg(byte[] data);
}
