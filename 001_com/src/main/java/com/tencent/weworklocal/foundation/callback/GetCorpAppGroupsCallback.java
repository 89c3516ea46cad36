package com.tencent.weworklocal.foundation.callback;

public interface GetCorpAppGroupsCallback {
    void onResult(int errorCode, byte[][][] appDetailArray);
}
