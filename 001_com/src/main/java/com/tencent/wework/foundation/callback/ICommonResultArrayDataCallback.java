package com.tencent.wework.foundation.callback;

/** A result made of several serialized items: retCode 0 with one byte array per item. */
public interface ICommonResultArrayDataCallback {
    void onResult(int retCode, byte[][] data);
}
