package com.tencent.weworklocal.foundation.callback;

public interface IGetApprovalSessionCallback {
    void onResult(boolean bRet, String sessionKey);
}
