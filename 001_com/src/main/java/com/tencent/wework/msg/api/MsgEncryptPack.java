package com.tencent.wework.msg.api;

/**
 * The keys a message's encrypted file is fetched and opened with.
 */
public class MsgEncryptPack {
    public String mAesKey = "";
    public byte[] mSessionId;
    public byte[] mEncryptKey;
    public byte[] mRandomKey;
}
