package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public interface ICommonLinkMessageCallback {
    void onResult(int errorCode, WwRichmessage.LinkMessage docMessage);
}
