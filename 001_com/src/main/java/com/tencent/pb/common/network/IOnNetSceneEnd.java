package com.tencent.pb.common.network;

public interface IOnNetSceneEnd {
    void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase scene);
}
