/*
 * Callback taking an error code, an address and raw protobuf bytes; parsing them may throw.
 */
package com.tencent.weworklocal.foundation.callback;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public interface ICommonPbDataCallback {

    void onResult(int errCode, String address, byte[] data) throws InvalidProtocolBufferNanoException;
}
