package com.tencent.wework.foundation.callback;

public interface ISetShieldCallback {
    void onResult(int errorCode, com.tencent.wework.foundation.model.Conversation conversation);
}
