package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.WwRichmessageBase;

public interface ICommonLinkMessageCallback {
    void onResult(int errorCode, WwRichmessageBase.LinkMessage docMessage);
}
