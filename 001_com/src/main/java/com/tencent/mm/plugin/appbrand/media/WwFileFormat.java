package com.tencent.mm.plugin.appbrand.media;

import android.net.Uri;
import android.text.TextUtils;

/**
 * How a file of the app (a message or disk file, kept by its file id) is named to a mini program:
 * "wwfile://&lt;fileId&gt;?name=..&amp;size=..&amp;md5=..&amp;type=..", type being the message
 * content type.
 */
public final class WwFileFormat {
    public static final String SCHEME = "wwfile";

    private WwFileFormat() {
    }

    public static String format(int contentType, String fileId, String name, long size, byte[] md5) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(fileId == null ? "" : fileId)
                .appendQueryParameter("name", name == null ? "" : name)
                .appendQueryParameter("size", String.valueOf(size))
                .appendQueryParameter("md5", toHex(md5))
                .appendQueryParameter("type", String.valueOf(contentType))
                .build()
                .toString();
    }

    /**
     * "a" and "pdf" (or ".pdf") give "a.pdf".
     */
    public static String joinFileNameDotExt(String fileName, String ext) {
        if (TextUtils.isEmpty(ext)) {
            return fileName;
        }
        return ext.startsWith(".") ? fileName + ext : fileName + "." + ext;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * A "wwfile://" name read back.
     */
    public static class FileObj {
        private final String fileId;
        private final String fileName;
        private final long fileSize;
        private final int ftnType;

        public FileObj(String uri) {
            Uri parsed = Uri.parse(uri);
            fileId = parsed.getAuthority() == null ? "" : parsed.getAuthority();
            String name = parsed.getQueryParameter("name");
            fileName = name == null ? "" : name;
            fileSize = parseLong(parsed.getQueryParameter("size"));
            ftnType = (int) parseLong(parsed.getQueryParameter("type"));
        }

        private static long parseLong(String text) {
            try {
                return text == null ? 0 : Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getFtnType() {
            return ftnType;
        }

        /**
         * The extension of the file name with its dot (".pdf"), or "".
         */
        public String getDotExtName() {
            int dot = fileName.lastIndexOf('.');
            return dot < 0 ? "" : fileName.substring(dot);
        }
    }
}
