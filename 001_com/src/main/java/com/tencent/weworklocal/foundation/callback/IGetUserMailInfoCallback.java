package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwMail;

public interface IGetUserMailInfoCallback {
    void onResult(int errorCode, WwMail.UserMailInfo mailInfo);
}
