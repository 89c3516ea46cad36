package com.tencent.wework.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable hashes of strings, the same on every device and run (unlike String.hashCode, which is
 * only stable by convention): both come from the MD5 of the UTF-8 bytes.
 */
public final class Hash {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Hash() {
    }

    /** The first four bytes of the MD5, big endian. A null string hashes like "". */
    public static int hashInt(String value) {
        byte[] md5 = md5(value);
        return ((md5[0] & 0xff) << 24) | ((md5[1] & 0xff) << 16) | ((md5[2] & 0xff) << 8) | (md5[3] & 0xff);
    }

    /** The MD5 in lower-case hex (32 characters), usable as a file name. */
    public static String hashKeyForDisk(String key) {
        return bytesToHexString(md5(key));
    }

    /** Lower-case hex, two characters a byte; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(chars);
    }

    private static byte[] md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
