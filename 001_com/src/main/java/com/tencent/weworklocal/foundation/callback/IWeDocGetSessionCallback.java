/*
 * Callback taking an error code, a message type, raw message bytes and an end flag; parsing may
 * throw.
 */
package com.tencent.weworklocal.foundation.callback;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public interface IWeDocGetSessionCallback {

    void onResult(int errCode, int type, byte[] msg, boolean end) throws InvalidProtocolBufferNanoException;
}
