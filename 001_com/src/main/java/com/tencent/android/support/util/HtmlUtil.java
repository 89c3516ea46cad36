/*
 * Converts between HTML and plain text: decodeHtml renders markup and entities to plain text, and
 * htmlStrConvert escapes text for insertion into HTML.
 */
package com.tencent.android.support.util;

import android.text.Html;

public class HtmlUtil {
    public static String decodeHtml(CharSequence str) {
        // Null and empty input both give an empty string rather than null.
        if (StringUtil.isNullOrEmpty(SafeString.toString(str))) {
            return "";
        }
        // fromHtml turns tags and entities into styled text, and converting back to a string keeps
        // only the characters, so a bold tag around a followed by &amp; gives a&.
        return SafeString.toString(Html.fromHtml(SafeString.toString(str)));
    }

    /**
     * 转义HTML特殊字符以及空格
     */
    public static String htmlStrConvert(String strText) {
        // Unlike decodeHtml, null passes through as null.
        if (strText == null) {
            return null;
        }
        int length = strText.length();
        StringBuffer buffer = new StringBuffer();

        // A single pass, so the & of an inserted entity is never escaped again. Every space
        // becomes &nbsp;, so "a b<c" becomes a&nbsp;b&lt;c.
        for (int i = 0; i < length; i++) {
            char c = strText.charAt(i);
            switch (c) {
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '&':
                    buffer.append("&amp;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case ' ':
                    buffer.append("&nbsp;");
                    break;

                default:
                    buffer.append(c);
            }
        }

        return buffer.toString();
    }
}
