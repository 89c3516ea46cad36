package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.User;

public interface IScanContactByWxCodeCallback {
    void onResult(int errorCode, String info, User user, byte[] msgAck);
}
