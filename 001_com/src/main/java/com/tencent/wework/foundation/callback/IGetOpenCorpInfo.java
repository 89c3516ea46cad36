package com.tencent.wework.foundation.callback;

public interface IGetOpenCorpInfo {
    void onResult(int errCode, long corpId, String errMsg);
}
