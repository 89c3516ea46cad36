package com.tencent.weworklocal.foundation.callback;

public interface IGetRecentSelectedUsersCallback {
    void onResult(int errcode, Object[] extras);
}
