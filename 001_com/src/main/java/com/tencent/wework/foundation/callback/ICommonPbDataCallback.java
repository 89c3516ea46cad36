/*
 * Receives a result code, a message and raw response bytes; handling them may throw
 * InvalidProtocolBufferNanoException.
 */
package com.tencent.wework.foundation.callback;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public interface ICommonPbDataCallback {
    void onResult(int errCode, String errMsg, byte[] responseData) throws InvalidProtocolBufferNanoException;
}
