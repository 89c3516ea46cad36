package com.tencent.wework.foundation.callback;

public interface ILoginAuthErrorCallback {
    void onResult(int errCode, String errmsg, com.tencent.wework.foundation.model.pb.LocalJNI.LoginAuthError loginAuthError);
}
