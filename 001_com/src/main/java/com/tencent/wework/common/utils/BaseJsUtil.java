package com.tencent.wework.common.utils;

/** Helpers for text coming from or going to web pages. */
public final class BaseJsUtil {
    private BaseJsUtil() {
    }

    /**
     * Escapes the characters that can open markup or script in HTML: &lt; &gt; " ' and the backtick
     * become character references (none of them is valid unescaped in a URL). Null stays null.
     */
    public static String xssEncode(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                case '`':
                    sb.append("&#96;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
