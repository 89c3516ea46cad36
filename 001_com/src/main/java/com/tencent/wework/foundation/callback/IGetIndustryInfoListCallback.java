package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.pb.WwAllconfig;

public interface IGetIndustryInfoListCallback {
    void onResult(int errorCode, WwAllconfig.IndustryInfoList industryInfoList);
}
