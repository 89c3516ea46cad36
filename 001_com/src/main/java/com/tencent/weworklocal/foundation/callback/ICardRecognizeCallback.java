package com.tencent.weworklocal.foundation.callback;

public interface ICardRecognizeCallback {
    void onResult(int errorCode, byte[] businessCardData);
}
