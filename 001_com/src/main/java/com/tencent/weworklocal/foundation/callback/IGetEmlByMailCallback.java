package com.tencent.weworklocal.foundation.callback;

public interface IGetEmlByMailCallback {
    void onResult(int i, String emlPath);
}
