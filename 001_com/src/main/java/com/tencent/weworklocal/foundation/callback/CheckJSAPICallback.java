package com.tencent.weworklocal.foundation.callback;

public interface CheckJSAPICallback {
    void onResult(int errCode, int verifyRet, String[] verifiedJsApiList);
}
