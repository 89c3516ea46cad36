/*
 * Claims scan results for one mini-program, matched by username or appid, when the path points at
 * the watch page.
 */
package com.tencent.wework.appbrand.scheme;

import android.net.Uri;

import com.tencent.wework.common.utils.Log;

public class WxCodeRedirRuleImplCloudLive implements WxCodeRedirRule {
    private final static String TAG = "WxCodeRedirRuleImplCloudLive";

    @Override
    public boolean accept(String username, String appid) {
        return "YOUR_MINIPROGRAM_USERNAME".equals(username) || "YOUR_MINIPROGRAM_APPID".equals(appid);
    }

    @Override
    public boolean route(Uri uri) {
        try {
            Log.w(TAG, "redirWxCodeResult:", uri);

            String path = uri.getQueryParameter("path");
            // The match ignores case. Example: path pages/watch/index?scene=lid%3D7 gives scene
            // lid=7 and lid 7. Any matching path returns true, which stops the normal launch, and
            // an exception gives false.
            if (null != path && path.toLowerCase().startsWith("pages/watch/index")) {
                String scene = Uri.parse(path).getQueryParameter("scene");
                Factory.optLong(Uri.parse("pages/watch/index/scene?" + scene), "lid", 0);

                return true;
            }
        } catch (Throwable e) {
            // ignore
        }

        return false;
    }
}
