package com.tencent.weworklocal.foundation.logic;

/**
 * Helpers of the local native core that need no profile.
 */
public class Util {
    private Util() {
    }

    /**
     * Positive when v1 is the newer version, 0 when equal, negative when older.
     */
    public static native int CompareVersion(String v1, String v2);

    public static native long GenerateUniqueId();

    public static native String GetEncryptKey();

    public static native void InitAgencyNameConfig(String agencyName, String intranetHost, int intranetPort, String extranetHost, int extranetPort);

    public static native void SetAndroidLogIsOn(boolean isOn);

    /**
     * Encrypts length bytes of src from srcOffset into dst at dstOffset with the local store key.
     */
    public static native void EncryptWrite(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length);

    public static native void DecryptRead(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length);
}
