package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetUserOrWeixinCallback {
    void onResult(int errorCode, User user, byte[] weixin);
}
