package com.tencent.wework.common.utils;

import android.content.Context;

/**
 * Loads a native library: the one packed with the app, or else the copy downloaded later by
 * SoLoadDelayUtil.
 */
public class LibraryLoadUtil {

    private static final String TAG = "LibraryLoadUtil";

    public static boolean loadLibrary(String name, Context context) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            WwLog.w(TAG, "loadLibrary packed", name, e);
        }
        String path = SoLoadDelayUtil.getDownloadPathBySoName(name);
        if (!FileUtil.isFileExist(path)) {
            return false;
        }
        try {
            System.load(path);
            return true;
        } catch (UnsatisfiedLinkError e) {
            WwLog.w(TAG, "loadLibrary downloaded", name, path, e);
            return false;
        }
    }
}
