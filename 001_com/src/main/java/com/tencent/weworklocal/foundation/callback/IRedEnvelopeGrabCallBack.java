package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;

public interface IRedEnvelopeGrabCallBack {
    void onResult(boolean errsucc, int errcode, RedEnvelopesGrabHongBaoResult grabResult);
}
