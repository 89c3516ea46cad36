package com.tencent.wework.common.utils;

import java.util.regex.Pattern;

/**
 * A web-address pattern that accepts the newer top-level domains (any run of letters, including
 * non-ASCII ones, after the last dot), independent of the platform version's list.
 */
public final class Patterns28 {
    private Patterns28() {
    }

    private static final String UCS_CHAR = "[\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF]";
    private static final String LABEL_CHAR = "a-zA-Z0-9" + UCS_CHAR.substring(1, UCS_CHAR.length() - 1);
    private static final String IRI_LABEL = "[" + LABEL_CHAR + "](?:[" + LABEL_CHAR + "_\\-]{0,61}[" + LABEL_CHAR + "]){0,1}";
    private static final String TLD = "(?:[a-zA-Z" + UCS_CHAR.substring(1, UCS_CHAR.length() - 1) + "]{2,63})";
    private static final String HOST_NAME = "(?:" + IRI_LABEL + "\\.)+" + TLD;
    private static final String IP_ADDRESS = "(?:(?:25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}"
            + "(?:25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";
    private static final String PROTOCOL = "(?i:http|https|rtsp|ftp)://";
    private static final String USER_INFO = "(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]"
            + "|(?:\\%[a-fA-F0-9]{2})){1,64}(?:\\:(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]"
            + "|(?:\\%[a-fA-F0-9]{2})){1,25})?\\@";
    private static final String PORT = "\\:\\d{1,5}";
    private static final String PATH_AND_QUERY = "[/\\?](?:(?:[" + LABEL_CHAR
            + ";/\\?:@&=#~\\-\\.\\+!\\*'\\(\\),_\\$])|(?:%[a-fA-F0-9]{2}))*";

    /** A web address with an optional scheme and user info, a host or IPv4 address, port, path and query. */
    public static final Pattern WEB_URL = Pattern.compile("(?:(?:" + PROTOCOL + ")(?:" + USER_INFO + ")?)?"
            + "(?:" + HOST_NAME + "|" + IP_ADDRESS + ")"
            + "(?:" + PORT + ")?"
            + "(?:" + PATH_AND_QUERY + ")?"
            + "(?:\\b|$)");
}
