package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.WwRichmessage;

public interface ICommonWeAppMessageCallback {
    void onResult(int i, WwRichmessage.WeAppMessage weAppMessage);
}
