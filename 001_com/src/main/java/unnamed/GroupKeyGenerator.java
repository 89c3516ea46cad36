package unnamed;

/**
 * Derives a group's key from the shared parameters and the group id (native, in ISlab-lib); the
 * same input always gives the same key.
 */
public class GroupKeyGenerator {
    public static native byte[] generateGroupKey(byte[] params, byte[] groupId);
}
