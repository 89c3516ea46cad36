package oicq.wlogin_sdk.tools;

import android.util.Log;

import java.io.File;

/**
 * Stand-in for the QQ sign-in SDK's helpers: its log switches, log, hex dump and file size.
 */
public class util {
    private static final String TAG = "wlogin_sdk";

    public static int LOG_LEVEL = 0;
    public static boolean LOGCAT_OUT = false;

    public static void LOGI(String message) {
        if (LOGCAT_OUT) {
            Log.i(TAG, message);
        }
    }

    public static void printException(Exception e) {
        Log.w(TAG, e);
    }

    /** The bytes as upper-case hex, e.g. {1, -1} gives "01FF"; "null" for null. */
    public static String buf_to_string(byte[] buffer) {
        if (buffer == null) {
            return "null";
        }
        StringBuilder hex = new StringBuilder(buffer.length * 2);
        for (byte b : buffer) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** The length of the file at the path; 0 when it does not exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }
}
