package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;

public interface IRedEnvelopesQueryDetailCallBack {
    void onResult(boolean result, int ret, RedEnvelopesQueryDetailResult detailResult);
}
