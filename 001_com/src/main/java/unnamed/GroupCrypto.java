package unnamed;

/**
 * Encryption for the members of a group, with the group's key (native, in ISlab-lib).
 */
public class GroupCrypto {

    /**
     * Status 0 on success.
     */
    public static native CryptoMessage encrypt(CryptoMessage message, String groupId);

    /**
     * Status 1 on success.
     */
    public static native CryptoMessage decrypt(CryptoMessage message, String groupId);
}
