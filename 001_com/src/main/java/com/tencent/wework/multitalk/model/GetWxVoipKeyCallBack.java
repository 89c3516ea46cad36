/*
 * Receives a key as a raw byte array through onResult.
 */
package com.tencent.wework.multitalk.model;

public interface GetWxVoipKeyCallBack {
    void onResult(byte[] voipkey);
}
