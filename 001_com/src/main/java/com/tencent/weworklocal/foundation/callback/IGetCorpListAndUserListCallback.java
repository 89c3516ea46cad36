package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetCorpListAndUserListCallback {
    void onResult(int code, byte[] corpInfoList, User[] userList);
}
