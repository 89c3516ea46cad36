package com.tencent.nativecore.wework.logic;

import com.tencent.wework.foundation.logic.LocalEncryptUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LocalEncryptUtil} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(LocalEncryptUtil.class)
public class ShadowLocalEncryptUtil {
    @Implementation
    protected static String nativeGetValidLocalEncryptPath(String encrypt_local_path) {
        return "";
    }

    @Implementation
    protected static String nativeEncryptLocalFile(String origin_local_path) {
        return "";
    }

    @Implementation
    protected static String nativeDecryptLocalFileToTempPath(String valid_local_encrypt_path) {
        return "";
    }
}
