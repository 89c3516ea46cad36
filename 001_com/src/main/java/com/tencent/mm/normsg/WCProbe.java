package com.tencent.mm.normsg;

/**
 * Front of the native client probe: the white-box AES key kept in the assets, and the encrypted
 * client check data made with it.
 */
public class WCProbe {

    public static class Crypto {
        /** Opens the white-box key stored in the asset of that name; 0 when it cannot be opened. */
        public static native int openWBAESKeyFromAsset(String assetName);

        public static native void closeWBAESKey(int keyHandle);
    }

    public static class Info {
        /** The client check data selected by bitInfo, encrypted with the opened key. */
        public static native byte[] getEncryptedClientCheckData(int keyHandle, int bitInfo);
    }
}
