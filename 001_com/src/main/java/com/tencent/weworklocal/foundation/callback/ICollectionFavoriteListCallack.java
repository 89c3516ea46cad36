package com.tencent.weworklocal.foundation.callback;

public interface ICollectionFavoriteListCallack {
    void onResult(int errorCode, boolean isEnd, byte[] data);
}
