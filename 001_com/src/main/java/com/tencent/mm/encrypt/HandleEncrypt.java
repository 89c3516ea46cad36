package com.tencent.mm.encrypt;

/**
 * Front of the native AES routines the pb protocol layer encrypts its session requests with.
 */
public class HandleEncrypt {

    public static native byte[] aesEncrypt(byte[] raw, byte[] key);

    public static native byte[] aesDecrypt(byte[] raw, byte[] key);
}
