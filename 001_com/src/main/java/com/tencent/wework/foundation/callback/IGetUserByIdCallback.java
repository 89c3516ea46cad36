package com.tencent.wework.foundation.callback;

public interface IGetUserByIdCallback {
    void onResult(int errCode, com.tencent.wework.foundation.model.User[] saasUsers);
}
