package unnamed;

/**
 * End-to-end encryption between two users of the ISLab crypto library (native, in ISlab-lib).
 */
public class P2PCrypto {

    /**
     * The message encrypted for userId; status 0 on success.
     */
    public static native CryptoMessage encryptMessage(CryptoMessage message, String userId);

    /**
     * The message decrypted from userId; status 1 on success.
     */
    public static native CryptoMessage decryptMessage(CryptoMessage message, String userId);

    /**
     * Encrypts the files of keyInfo for userId and fills in its key info; 0 on success.
     */
    public static native int encryptMedia(MediaKeyInfo keyInfo, String userId);

    /**
     * Decrypts the files of keyInfo with its key info; 1 on success.
     */
    public static native int decryptMedia(MediaKeyInfo keyInfo, String userId);
}
