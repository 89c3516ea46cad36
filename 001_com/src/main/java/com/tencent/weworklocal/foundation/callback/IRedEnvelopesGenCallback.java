package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesGenResult;

public interface IRedEnvelopesGenCallback {
    void onResult(boolean succ, int errCode, RedEnvelopesGenResult result);
}
