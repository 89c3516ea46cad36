package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface ICreateBusinessCardCallback {
    void onResult(int iErrCode, BusinessCard card1);
}
