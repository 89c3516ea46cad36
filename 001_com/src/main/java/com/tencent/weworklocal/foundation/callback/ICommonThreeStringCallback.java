package com.tencent.weworklocal.foundation.callback;

public interface ICommonThreeStringCallback {
    void onResult(int result, String fileid, String storeid, String unused);
}
