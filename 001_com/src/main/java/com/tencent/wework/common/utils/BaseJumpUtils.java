/*
 * Builds and reads the intent strings and extras used to open a URL. The title, URL, auth type and
 * id are kept under "extra_*" keys.
 */
package com.tencent.wework.common.utils;

import android.content.Intent;

import com.tencent.R;

public class BaseJumpUtils {
    private static final String TAG = "JumpUtils";

    /**
     * Host lists exposed as public constants; nothing in this class reads them.
     */
    public static final String [] JUMP_WECHAT_HOSTS = {
            "weixin.qq.com",
            "wx.tenpay.com",
            "login.weixin.qq.com"
    };

    public static final String [] JUMP_QQ_HOSTS = {
            "qm.qq.com",
            "vac.qq.com"
    };

    public static String formatCommonUrlJumpIntent(String title, String url, int authType, long id, String params) {
        title = StringUtil.toString(title);
        url = StringUtil.toString(url);
        params = StringUtil.toString(params);
        // The format resource gets the package name, then each extra key followed by its value,
        // with id and auth type turned to strings, and finally params. Title, url and params go
        // through StringUtil.toString first.
        String intent = WwUtil.getString(R.string.common_open_url_intent_string, WwUtil.PACKAGE_NAME,
                "extra_web_title", title,
                "extra_web_url", url,
                "extra_auth_type", String.valueOf(authType),
                "extra_id", String.valueOf(id), params);
        Log.d(TAG, "formatCommonUrlJumpIntent", intent);
        return intent;
    }

    public static String formatTextIntent(String text) {
        // Passes "0" as both title and url and 0 as auth type and id, and carries the text in the
        // params slot.
        return formatCommonUrlJumpIntent("0", "0", 0, 0, text);
    }

    public static String formatCommonUrlJumpIntent(String title, String url, int authType, String params) {
        return formatCommonUrlJumpIntent(title, url, authType, 0, params);
    }

    public static String getUrl(Intent intent) {
        // The starting value only matters for a null intent. A present intent with no URL extra
        // yields null from getStringExtra before StringUtil.toString.
        String data = "";
        if (intent != null) {
            data = intent.getStringExtra("extra_web_url");
        }
        return StringUtil.toString(data);
    }

    public static String getTitle(Intent intent) {
        // A null intent gives "", but a present intent without the title extra gives null.
        if (intent != null) {
            return intent.getStringExtra("extra_web_title");
        }
        return "";
    }

    public static int getAuthType(Intent intent) {
        if (intent != null) {
            // Defaults to 0 both for a null intent and for a missing extra.
            return intent.getIntExtra("extra_auth_type", 0);
        }
        return 0;
    }
}
