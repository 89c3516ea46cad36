package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public interface IExchangeStCallback {
    void onResult(int errorCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo);
}
