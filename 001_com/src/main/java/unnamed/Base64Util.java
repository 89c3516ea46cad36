package unnamed;

import android.util.Base64;

public class Base64Util {
    /** The first length bytes of data as Base64 text on one line. */
    public static String base64Encode(byte[] data, int length) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, 0, Math.min(length, data.length), Base64.NO_WRAP);
    }
}
