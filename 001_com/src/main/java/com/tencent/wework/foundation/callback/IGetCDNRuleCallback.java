package com.tencent.wework.foundation.callback;

public interface IGetCDNRuleCallback {
    void onResult(int errorCode, byte[] cdnRule, boolean ruleReset);
}
