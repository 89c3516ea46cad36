package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetUserByIdCallback2 {
    void onResult(int errorCode, String errMsg, User[] users);
}
