/*
 * Declares services the host must supply: logging with or without a throwable, named
 * SharedPreferences, byte encoding with options, and a certificate preferences prefix.
 */
package com.tencent.wework.login.model;

import android.content.SharedPreferences;

public interface IMctkFunc {
    void log(int level, String className, String message);

    void log(int level, String className, String message, Throwable throwable);

    SharedPreferences getSp(String preName);

    String encodeToString(byte[] output, int options);

    String getSPCertPrefix();
}
