package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetUserByIdCallback {
    void onResult(int errCode, User[] users);
}
