package com.tencent.weworklocal.foundation.callback;

public interface ICollectionMyFileListCallack {
    void onResult(int res, byte[] strParams);
}
