package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface ISearchBusinessCardCallback {
    void onResult(int localErrorCode, BusinessCard[][] result);
}
