package com.tencent.weworklocal.foundation.callback;

public interface AppBrandCheckXCXVerifyMatchCallBack {
    void onResult(int errorCode, boolean isMatch);
}
