package com.tencent.weworklocal.foundation.callback;

public interface IGetPathsByUser {
    void onResult(int errorCode, String paths);
}
