package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.CallLog;

public interface IPstnCallLogListCallack {
    void onResult(int err, CallLog[] logs);
}
