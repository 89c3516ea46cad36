package com.tencent.weworklocal.foundation.callback;

public interface IGetUserIdByAliasCallBack {
    void onResult(int serverCode, int localCode, String errorMsg, byte[] getUserIdByAliasRsp);
}
