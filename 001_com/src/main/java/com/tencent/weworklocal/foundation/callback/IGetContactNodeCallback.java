package com.tencent.weworklocal.foundation.callback;

public interface IGetContactNodeCallback {
    void onResult(int errorCode, byte[] corpInfoSortRsult, byte[] contactNodeQueue);
}
