package com.tencent.weworklocal.utils;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.wework.common.utils.WwUtil;

import java.io.File;

/**
 * File checks that also work under Android 10's scoped storage, where a picked file may be
 * handed over as a content:// uri instead of a path.
 */
public class FileUtils {

    /**
     * Whether the file exists: a content:// uri exists when it can be opened for reading, a path
     * when the file is there.
     */
    public static boolean isFileExit(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (ParcelFileDescriptor descriptor = WwUtil.APPLICATION_CONTEXT.getContentResolver()
                    .openFileDescriptor(Uri.parse(path), "r")) {
                return descriptor != null;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).exists();
    }
}
