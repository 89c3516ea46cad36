package com.tencent.weworklocal.foundation.callback;

public interface IGetUserInfoByWxCodeCallback {
    void onResult(int serverCode, int localCode, String errMsg, int loginType, byte[] loginData, byte[] sign, int guideType);
}
