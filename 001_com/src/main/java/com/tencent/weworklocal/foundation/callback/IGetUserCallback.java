package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetUserCallback {
    void onResult(int errCode, User user);
}
