package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public interface ICommonLogin3rdAppCallback {
    void onLogin(int serverCode, int localCode, int step, String errMsg, WwLoginKeys.LoginKeys loginKeys);
}
