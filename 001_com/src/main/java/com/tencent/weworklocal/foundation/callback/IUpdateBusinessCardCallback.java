package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.BusinessCard;

public interface IUpdateBusinessCardCallback {
    void onResult(int errCode, BusinessCard data);
}
