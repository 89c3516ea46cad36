package com.tencent.weworklocal.foundation.callback;

public interface IFindUserAccountCallBack {
    void onResult(int i, String s, byte[] bytes);
}
