package com.tencent.wework.foundation.callback;

public interface IGetNewerMessageCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Message[] saasMessages);
}
