package com.tencent.wework.common.utils.rsa;

import android.util.Base64;

/**
 * Base64 text to bytes and back, for the RSA keys, signatures and payloads.
 */
public class Base64Utils {

    /** The bytes of the Base64 text (line breaks allowed); throws IllegalArgumentException on bad text. */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
