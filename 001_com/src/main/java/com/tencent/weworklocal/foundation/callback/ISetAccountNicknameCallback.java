package com.tencent.weworklocal.foundation.callback;

public interface ISetAccountNicknameCallback {
    void onResult(int error);
}
