package com.tencent.weworklocal.foundation.callback;

public interface IKickPcOutCallback {
    void onResult(int erro);
}
