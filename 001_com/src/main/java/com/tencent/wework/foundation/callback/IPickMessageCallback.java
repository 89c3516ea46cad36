package com.tencent.wework.foundation.callback;

public interface IPickMessageCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage);
}
