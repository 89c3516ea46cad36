package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.Common;

public interface ICommonLoginWithUserInfoCallback {
    void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo);
}
