package com.tencent.wework.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

public interface IUploadTrialPackCallback {
    void onResult(int errcode, WwWeapp.XCXUploadTrialPackResp resp);
}
