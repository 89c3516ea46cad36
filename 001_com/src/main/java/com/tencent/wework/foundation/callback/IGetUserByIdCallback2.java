package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.User;

public interface IGetUserByIdCallback2 {
    void onResult(int errorCode, String info, User[] saasUserList);
}
