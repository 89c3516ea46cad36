/*
 * Receives a result code and raw response bytes with no message; handling may throw
 * InvalidProtocolBufferNanoException.
 */
package com.tencent.wework.foundation.callback;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public interface ICommonResultDataCallback {
    void onResult(int errCode, byte[] responseData) throws InvalidProtocolBufferNanoException;
}
