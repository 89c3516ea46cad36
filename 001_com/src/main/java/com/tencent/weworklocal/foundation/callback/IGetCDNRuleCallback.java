package com.tencent.weworklocal.foundation.callback;

public interface IGetCDNRuleCallback {
    void onResult(int errorCode, byte[] cdnRule, boolean ruleReset);
}
