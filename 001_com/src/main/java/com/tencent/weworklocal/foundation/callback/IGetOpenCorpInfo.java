package com.tencent.weworklocal.foundation.callback;

public interface IGetOpenCorpInfo {
    void onResult(int errCode, long corpId, String corpName);
}
