package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwMail;

public interface ISearchMailContactCallback {
    void onResult(int errCode, WwMail.Contact[] contacts);
}
