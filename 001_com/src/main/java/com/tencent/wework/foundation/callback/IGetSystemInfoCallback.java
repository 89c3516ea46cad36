package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.WwAllconfig;

public interface IGetSystemInfoCallback {
    void onResult(int retCode, WwAllconfig.systemconfig conf);
}
