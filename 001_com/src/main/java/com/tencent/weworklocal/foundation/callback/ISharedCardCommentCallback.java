package com.tencent.weworklocal.foundation.callback;

public interface ISharedCardCommentCallback {
    void onResult(int errorCode, byte[] bytes);
}
