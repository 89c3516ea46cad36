package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryRecordResult;

public interface IRedEnvelopesQueryRecordCallback {
    void onResult(boolean success, int errorCode, RedEnvelopesQueryRecordResult result);
}
