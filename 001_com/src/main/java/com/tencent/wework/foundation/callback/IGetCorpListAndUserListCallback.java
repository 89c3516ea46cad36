package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.User;

public interface IGetCorpListAndUserListCallback {
    void onResult(int errorCode, byte[] corpInfoSortResult, User[] users);
}
