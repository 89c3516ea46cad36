package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;

public interface IExchangeStCallback {
    void onResult(int errCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo);
}
