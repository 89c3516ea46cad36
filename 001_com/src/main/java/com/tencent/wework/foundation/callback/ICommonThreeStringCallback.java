package com.tencent.wework.foundation.callback;

public interface ICommonThreeStringCallback {
    void onResult(int result, String first, String second, String third);
}
