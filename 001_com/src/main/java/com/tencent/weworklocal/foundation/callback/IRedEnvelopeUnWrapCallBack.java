package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;

public interface IRedEnvelopeUnWrapCallBack {
    void onResult(boolean errSuccess, int errCode, RedEnvelopesUnWrapHongBaoResult unwrapResult);
}
