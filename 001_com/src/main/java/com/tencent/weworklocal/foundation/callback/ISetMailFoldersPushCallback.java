package com.tencent.weworklocal.foundation.callback;

public interface ISetMailFoldersPushCallback {
    void onResult(int errorCode);
}
