package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwMail;

public interface IGetComposeMailDataCallback {
    void onResult(int errcode, WwMail.ComposeData composeData);
}
