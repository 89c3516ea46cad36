/*
 * Wraps a parsed Uri so query parameters can be added only when absent and read back as non-null
 * strings, and offers a static helper that prefixes a scheme. Formatters come from newFormatter
 * and are chained through addParameter, which replaces the held Uri on each call.
 */
package com.tencent.wework.common.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlFormatter {
    private static final String TAG = "UrlFormatter";
    public static final String URL_PARAM_CST = "cst";
    public static final String URL_PARAM_LOGINTYPE = "logintype";
    public static final String URL_PARAM_NOTREPLACE = "notreplace";
    public static final String URL_PARAM_PLATFORM = "platform";
    public static final String URL_PARAM_REDIRECT = "redirect";
    public static final String URL_PARAM_ST = "st";
    public static final String URL_PARAM_VERSION = "version";
    public static final String URL_PARAM_VID = "vid";
    public static final String URL_PARAM_VID_CODE = "vid_code";
    public static final String URL_VALUE_LOGIN_TYPE_NONE = "none";
    private Uri mUri = null;

    /**
     * A null or empty URL is parsed as the empty string, so mUri is never null.
     */
    private UrlFormatter(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        this.mUri = Uri.parse(url);
    }

    public static UrlFormatter newFormatter(String url) {
        return new UrlFormatter(url);
    }

    /**
     * Adds key=value only to a hierarchical URI that lacks key, so an existing key keeps its
     * value: ?a=1 plus a=2 stays ?a=1. Returns this for chaining.
     */
    public UrlFormatter addParameter(String key, String value) {
        if (!this.mUri.isHierarchical() || WwUtil.contain(this.mUri.getQueryParameterNames(), key)) {
            return this;
        }
        this.mUri = this.mUri.buildUpon().appendQueryParameter(key, value).build();
        return this;
    }

    public boolean isHierarchical() {
        return this.mUri.isHierarchical();
    }

    public String toString(boolean needComplement) {
        return this.mUri.toString();
    }

    /**
     * An exception, such as on an opaque URI, is logged and the empty string is passed to
     * StringUtil.toString instead.
     */
    public String getValue(String key) {
        String value = "";
        try {
            value = this.mUri.getQueryParameter(key);
        } catch (Exception e) {
            WwLog.w(TAG, "getValue", e);
        }
        return StringUtil.toString(value);
    }

    public static String complementWebUrl(String url) {
        WwLog.d(TAG, "complementWebUrl", url);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "".concat("http://").concat(url);
            WwLog.d(TAG, "complementWebUrl ret", url);
        }
        return url;
    }

    public String toString() {
        return toString(false);
    }
}
