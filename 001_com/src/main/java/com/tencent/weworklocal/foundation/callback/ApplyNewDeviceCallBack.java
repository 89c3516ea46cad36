package com.tencent.weworklocal.foundation.callback;

public interface ApplyNewDeviceCallBack {
    void onResult(int _errorCode, String _message, String _successMessage);
}
