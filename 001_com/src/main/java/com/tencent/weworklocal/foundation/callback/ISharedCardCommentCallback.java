package com.tencent.weworklocal.foundation.callback;

public interface ISharedCardCommentCallback {
    void onResult(int i, byte[] bytes);
}
