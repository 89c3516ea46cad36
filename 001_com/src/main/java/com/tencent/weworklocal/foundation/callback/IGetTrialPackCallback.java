package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

public interface IGetTrialPackCallback {
    void onResult(int err, WwWeapp.XCXGetTrialPackResp resp);
}
