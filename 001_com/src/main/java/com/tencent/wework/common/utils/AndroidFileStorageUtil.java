package com.tencent.wework.common.utils;

import java.io.File;

/**
 * Directories of the app's private storage. Callers reach the helpers through
 * {@link #Companion}, the form Kotlin-style callers use.
 */
public final class AndroidFileStorageUtil {

    public static final Companion Companion = new Companion();

    private AndroidFileStorageUtil() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The private directory where encrypted files are decrypted for viewing; created when missing. */
        public File getInternDecriptDirFile() {
            return FileUtil.getInternDecriptDirFile();
        }
    }
}
