package com.tencent.wework.foundation.generateCallback;

public interface Common_string_arrayB_Callback {
    void onResult(int errCode, String errMsg, byte[] msgdata);
}
