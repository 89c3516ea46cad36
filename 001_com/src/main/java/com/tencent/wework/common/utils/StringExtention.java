package com.tencent.wework.common.utils;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decoding of payloads that web pages pass to the app inside URLs. */
public final class StringExtention {
    private StringExtention() {
    }

    /**
     * The bytes of a URL payload: percent-escapes are undone first, then the text is read as
     * base64 (standard or URL-safe alphabet) when it is valid base64; otherwise the unescaped text
     * itself is returned (as UTF-8).
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return new byte[0];
        }
        String text = Uri.decode(encoded);
        if (looksLikeBase64(text)) {
            try {
                int flags = text.indexOf('-') >= 0 || text.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;
                return Base64.decode(text, flags);
            } catch (IllegalArgumentException e) {
                // not base64 after all
            }
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static boolean looksLikeBase64(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.length() % 4 == 1) {
            return false;
        }
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            boolean ok = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/' || c == '=' || c == '-' || c == '_' || c == '\n' || c == '\r';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
