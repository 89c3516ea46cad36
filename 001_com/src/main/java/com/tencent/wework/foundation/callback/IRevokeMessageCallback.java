package com.tencent.wework.foundation.callback;

public interface IRevokeMessageCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage);
}
