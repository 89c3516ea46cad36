/*
 * Lets scanned-code results be claimed before the normal launch. A rule accepts a result by
 * username or appid and then routes the parsed URI, and Factory tries the registered rules in
 * order.
 */
package com.tencent.wework.appbrand.scheme;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedList;

/**
 * 对扫码结果进行重定向
 */

public interface WxCodeRedirRule {
    /**
     * 是否接受此类二维码及重定向
     */
    boolean accept(String username, String appid);

    /**
     * 重定向
     */
    boolean route(Uri uri);

    class Factory {
        private static LinkedList<WxCodeRedirRule> WxCodeRedirRules = new LinkedList<>();

        static {
            WxCodeRedirRules.add(new WxCodeRedirRuleImplCloudLive());
        }

        /**
         * The first rule that both accepts and routes successfully ends the search. An accepting
         * rule whose route returns false lets later rules try.
         */
        static boolean redirWxCodeResult(String username, String appid, Uri uri) {
            for (WxCodeRedirRule rule : WxCodeRedirRules) {
                if (rule.accept(username, appid)) {
                    if (rule.route(uri)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * A missing, empty or non-numeric parameter yields fallback. Example: lid=42 gives 42, and
         * lid=abc gives fallback.
         */
        static long optLong(Uri uri, String name, long fallback) {
            try {
                String str = uri.getQueryParameter(name);
                if (TextUtils.isEmpty(str)) {
                    return fallback;
                }

                return Long.parseLong(str);
            } catch (Throwable e) {
                return fallback;
            }
        }
    }
}
