package com.tencent.xweb.util;

import java.io.File;

/**
 * Stand-in for the XWeb browser core's file helper.
 */
public class FileUtils {

    /** Deletes the file at the path; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
