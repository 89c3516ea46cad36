package com.tencent.wework.foundation.generateCallback;

public interface Common_arrayB_string_I_Callback {
    void onResult(int errorCode, byte[] pb, String errMsg, int errCode);
}
