package com.tencent.wework.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** The shared external storage ("SD card"): its root and its free space. */
public final class SdCardUtil {
    private static final String TAG = "SdCardUtil";

    private SdCardUtil() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The root of the external storage (it may be unmounted; see {@link #isSdCardMounted()}). */
    public static File getSdCardFile() {
        return Environment.getExternalStorageDirectory();
    }

    /** Free bytes on the external storage available to the app; 0 when it is not mounted. */
    public static long getAvailableStore() {
        if (!isSdCardMounted()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(getSdCardFile().getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            WwLog.w(TAG, "getAvailableStore", e);
            return 0;
        }
    }

    /** Total bytes of the external storage; 0 when it is not mounted. */
    public static long getTotalStore() {
        if (!isSdCardMounted()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(getSdCardFile().getPath());
            return stat.getTotalBytes();
        } catch (IllegalArgumentException e) {
            WwLog.w(TAG, "getTotalStore", e);
            return 0;
        }
    }
}
