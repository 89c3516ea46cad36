package com.tencent.weworklocal.foundation.callback;

public interface IGetCorpInfoListCommonCallback {
    void onResult(int errorCode, String errorMsg, byte[] infoListData);
}
