/*
 * Base64-encodes a string's bytes in the platform default charset; Base64.DEFAULT inserts line
 * breaks and ends with a newline.
 */
package com.tencent.android.support.util;

import android.util.Base64;

public class CodecUtil {
    public static String encodeToBase64(String str) {
        if (StringUtil.isNullOrEmpty(str, false)) {
            return str;
        } else {
            return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        }
    }
}
