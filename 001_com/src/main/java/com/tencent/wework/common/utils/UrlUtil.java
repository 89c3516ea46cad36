/*
 * Reads the ip1, ip2 and ag query parameters of a domain string into a DomainConfig, and offers
 * string helpers for adding query arguments, dropping fragments and cutting a text field down to
 * its host. The two host parsers write into the DomainConfig they are given and return the raw
 * parameter for logging.
 */
package com.tencent.wework.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.login.model.DomainConfig;

public class UrlUtil {
    private static final String TAG = "UrlUtil";
    private static final String URL_ARGS_BEGIN_MARK = "?";
    private static final String URL_ARGS_SPLIT_MARK = "&";

    /**
     * Always returns a DomainConfig; a parse failure is logged rather than thrown, and fields
     * whose parameters are missing keep their initial values.
     */
    public static DomainConfig parceDomainConfig(String domain) {
        DomainConfig domainConfig = new DomainConfig();
        try {
            Uri domainUri = Uri.parse(domain);
            String ip1 = parseIntranetHostAndPort(domainConfig, domainUri);
            String ip2 = parseExtranetHostAndPort(domainConfig, domainUri);
            domainConfig.orgDomain = domainUri.getQueryParameter("ag");
            WwLog.log(4, TAG, "ip1: " + ip1 + ", ip2: " + ip2 + ", ag: " + domainConfig.orgDomain);
        } catch (Exception e) {
            WwLog.log(5, TAG, "parceDomainConfig: " + domain, e);
        }
        return domainConfig;
    }

    @NonNull
    private static String parseExtranetHostAndPort(DomainConfig domainConfig, Uri domainUri) {
        String ipExt = domainUri.getQueryParameter("ip2");
        // A missing parameter leaves the config untouched.
        if (ipExt == null) {
            return ipExt;
        }
        String[] ipExts = ipExt.split(":");
        if (ipExts.length >= 1) {
            domainConfig.extrnetHost = ipExts[0];
            domainConfig.extranetPort = "80";
            if (ipExts.length == 2) {
                domainConfig.extranetPort = ipExts[1];
            }
        }
        return ipExt;
    }

    @Nullable
    private static String parseIntranetHostAndPort(DomainConfig domainConfig, Uri domainUri) {
        String ipInt = domainUri.getQueryParameter("ip1");
        if (ipInt == null) {
            return ipInt;
        }
        // Same split as the extranet value: host before the first colon, port 80 unless exactly
        // one port part follows.
        String[] ipInts = ipInt.split(":");
        if (ipInts.length >= 1) {
            domainConfig.intrnetHost = ipInts[0];
            domainConfig.intranetPort = "80";
            if (ipInts.length == 2) {
                domainConfig.intranetPort = ipInts[1];
            }
        }
        return ipInt;
    }

    public static boolean isScanLoginUrl(String url) {
        return url.startsWith("https://work.weixin.qq.com/l/ips?");
    }

    public static void parseHost(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            String host = Uri.parse(editText.getText().toString()).getHost();
            if (!TextUtils.isEmpty(host)) {
                editText.setText(host);
            }
        } catch (Exception e) {
        }
    }

    public static String addArgsToUrl(String url, String argsStr) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(argsStr)) {
            return url;
        }
        url = url.trim();
        String urlPostfix = "";
        int args_begin = url.indexOf("#");
        if (args_begin != -1) {
            urlPostfix = url.substring(args_begin);
            url = url.substring(0, args_begin);
        }
        argsStr = argsStr.trim();
        return url.indexOf("?") != -1 ? url + URL_ARGS_SPLIT_MARK + argsStr + urlPostfix : url + URL_ARGS_BEGIN_MARK + argsStr + urlPostfix;
    }

    /**
     * Null becomes the empty string; otherwise everything from the first # onward is dropped.
     */
    public static String getUrlWithoutHash(String url) {
        if (url == null) {
            return "";
        }
        int hashPos = url.indexOf("#");
        if (hashPos != -1) {
            return url.substring(0, hashPos);
        }
        return url;
    }
}
