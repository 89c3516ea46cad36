package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.logic.Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link Util} (the local core): each answers
 * plainly, as the core does with nothing to give (zero, false, an empty string, list or message, a
 * new handle for an object it makes); a request calls its callback back once, on the main thread,
 * with the failure, as no server can be reached (a search of what the core holds, with the empty
 * result); a value set is kept and read back.
 */
@Implements(Util.class)
public class ShadowUtil {
    @Implementation
    protected static int CompareVersion(String v1, String v2) {
        return 0;
    }

    @Implementation
    protected static long GenerateUniqueId() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static String GetEncryptKey() {
        return "";
    }

    @Implementation
    protected static void InitAgencyNameConfig(
            String agencyName,
            String intranetHost,
            int intranetPort,
            String extranetHost,
            int extranetPort) {
    }

    @Implementation
    protected static void SetAndroidLogIsOn(boolean isOn) {
    }

    @Implementation
    protected static void EncryptWrite(
            byte[] src,
            int srcOffset,
            byte[] dst,
            int dstOffset,
            int length) {
    }

    @Implementation
    protected static void DecryptRead(
            byte[] src,
            int srcOffset,
            byte[] dst,
            int dstOffset,
            int length) {
    }
}
