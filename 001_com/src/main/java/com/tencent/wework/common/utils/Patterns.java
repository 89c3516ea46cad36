package com.tencent.wework.common.utils;

import java.util.regex.Pattern;

/**
 * Patterns for text that the app recognises: web addresses, mail addresses and the simple HTML it
 * receives in messages.
 */
public class Patterns {

    public static final Pattern WEB_URL = android.util.Patterns.WEB_URL;

    public static final Pattern EMAIL_ADDRESS = android.util.Patterns.EMAIL_ADDRESS;

    /** A looser web address: a scheme, then any run of characters that may stand in an address. */
    public static final Pattern WEB_URL_FROM_SMARTISAN = Pattern.compile(
            "^(?i)(https?|ftp)://[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?$");

    /** &lt;a href="url"&gt;text&lt;/a&gt;: group 1 the address, group 2 the text. */
    public static final Pattern SIMPLE_HTML_LINK_STRING = Pattern.compile(
            "<a\\s+[^>]*?href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The same with the address in single quotes. */
    public static final Pattern SIMPLE_HTML_LINK_STRING2 = Pattern.compile(
            "<a\\s+[^>]*?href\\s*=\\s*'([^']*)'[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * A div: class in group 1 with content 2 (double quotes), content 3 (no class), or class 4 with
     * content 5, or 6 when it is blank (single quotes).
     */
    public static final Pattern SIMPLE_HTML_DIV_STRING = Pattern.compile(
            "<div\\s+class\\s*=\\s*\"([^\"]*)\"\\s*>(.*?)</div>"
                    + "|<div\\s*>(.*?)</div>"
                    + "|<div\\s+class\\s*=\\s*'([^']*)'\\s*>(?:(.*?\\S.*?)|(\\s*))</div>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static Pattern compile(String regex) {
        return Pattern.compile(regex);
    }
}
