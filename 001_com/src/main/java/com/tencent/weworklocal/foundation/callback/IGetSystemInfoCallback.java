package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

public interface IGetSystemInfoCallback {
    void onResult(int retCode, WwAllconfig.systemconfig conf);
}
