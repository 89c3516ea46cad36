package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.Common;

public interface IGetIDCardInfoCallback {
    void onResult(int resultCode, Common.IDCardInfo idCardInfo);
}
