package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface ICommonBusinessCardCallback {
    void onResult(int localErrorCode, BusinessCard[] result);
}
