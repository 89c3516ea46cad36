package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.Common;

public interface IGetIDCardInfoCallback {
    void onResult(int resultCode, Common.IDCardInfo idCardInfo);
}
