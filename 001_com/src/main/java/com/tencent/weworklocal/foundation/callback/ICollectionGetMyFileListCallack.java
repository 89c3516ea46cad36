package com.tencent.weworklocal.foundation.callback;

public interface ICollectionGetMyFileListCallack {
    void onResult(int result, int finishFlag, long hintTimestamp, byte[] data);
}
