package com.tencent.wxmm;

/**
 * Stand-in for the call engine's event callback, which the app implements.
 */
public interface IVoipCallBack {
    void callBackFromVoip1(int event, int errCode, byte[] data);

    byte[] callBackFromVoip2(int event, int errCode, byte[] data);
}
