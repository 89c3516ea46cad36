package com.tencent.wework.common.utils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Build information written into an APK after signing (such as the distribution channel), kept
 * in the comment of the APK's ZIP "end of central directory" record so the signature stays
 * valid. The comment holds one serialized {@link ApkExternalInfoPro.ApkExternalInfoBody}.
 */
public class ApkExternalInfo {
    private static final String TAG = "ApkExternalInfo";
    /** Signature of the end of central directory record. */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private final ApkExternalInfoPro.ApkExternalInfoBody mBody;

    private ApkExternalInfo(ApkExternalInfoPro.ApkExternalInfoBody body) {
        mBody = body;
    }

    @Nullable
    public ApkExternalInfoPro.ApkExternalInfoBody getBody() {
        return mBody;
    }

    /** The information of the APK at the path, or null when it has none or cannot be read. */
    @Nullable
    public static ApkExternalInfo getInfo(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try {
            byte[] comment = readZipComment(apkPath);
            if (comment == null || comment.length == 0) {
                return null;
            }
            return new ApkExternalInfo(ApkExternalInfoPro.ApkExternalInfoBody.parseFrom(comment));
        } catch (Exception e) {
            WwLog.w(TAG, "getInfo failed", apkPath, e);
            return null;
        }
    }

    /** The ZIP archive comment, or null when the end record is not found. */
    @Nullable
    static byte[] readZipComment(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            int searchSize = (int) Math.min(length, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
            byte[] tail = new byte[searchSize];
            file.seek(length - searchSize);
            file.readFully(tail);
            // The record is searched from the end; its comment must run exactly to the file's end.
            for (int pos = searchSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
                if (readInt(tail, pos) != EOCD_SIGNATURE) {
                    continue;
                }
                int commentLength = (tail[pos + 20] & 0xff) | ((tail[pos + 21] & 0xff) << 8);
                if (pos + EOCD_MIN_SIZE + commentLength != searchSize) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                System.arraycopy(tail, pos + EOCD_MIN_SIZE, comment, 0, commentLength);
                return comment;
            }
            return null;
        }
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8) | ((data[pos + 2] & 0xff) << 16)
                | ((data[pos + 3] & 0xff) << 24);
    }
}
