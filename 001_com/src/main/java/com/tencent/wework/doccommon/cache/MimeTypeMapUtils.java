/*
 * Takes the lowercase text after the last dot in a URL's final path segment, once any '#' fragment
 * and then any '?' query are cut off, and asks Android's MimeTypeMap for the MIME type that
 * matches that extension.
 */
package com.tencent.wework.doccommon.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {
    public static String getFileExtensionFromUrl(String url) {
        String extension = url.toLowerCase();
        if (!TextUtils.isEmpty(extension)) {
            int fragment = extension.lastIndexOf('#');
            // The test is > 0, so a '#' or '?' at index 0 stays in the string.
            if (fragment > 0) {
                extension = extension.substring(0, fragment);
            }
            int query = extension.lastIndexOf('?');
            if (query > 0) {
                extension = extension.substring(0, query);
            }
            int filenamePos = extension.lastIndexOf('/');
            String filename = filenamePos >= 0 ? extension.substring(filenamePos + 1) : extension;
            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (dotPos >= 0) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeTypeFromUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
