package com.tencent.weworklocal.foundation.callback;

public interface IGetEmlByMailCallback {
    void onResult(int errorCode, String emlPath);
}
