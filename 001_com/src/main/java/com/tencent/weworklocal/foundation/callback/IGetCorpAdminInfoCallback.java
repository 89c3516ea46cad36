package com.tencent.weworklocal.foundation.callback;

public interface IGetCorpAdminInfoCallback {
    void onResult(int resultCode, byte[] dataResponse);
}
