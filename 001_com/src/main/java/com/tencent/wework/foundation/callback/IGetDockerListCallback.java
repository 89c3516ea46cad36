package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.WwAllconfig;

public interface IGetDockerListCallback {
    void onResult(int errorCode, WwAllconfig.DockerData[] dockerList);
}
