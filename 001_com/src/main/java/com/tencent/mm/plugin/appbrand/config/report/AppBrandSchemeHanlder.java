package com.tencent.mm.plugin.appbrand.config.report;

import android.app.Activity;
import android.net.Uri;

import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.launch.AppletRoute;

/**
 * Opens the mini program that a routed link names: its username, appid, path and package type
 * come from the query.
 */
public class AppBrandSchemeHanlder extends AppletRoute.AppletAction {
    private static final String TAG = "AppBrandSchemeHanlder";

    @Override
    protected void run(Activity activity) {
        Uri uri = getRawUri();
        if (uri == null) {
            return;
        }
        String username = uri.getQueryParameter("username");
        String appid = uri.getQueryParameter("appid");
        String path = uri.getQueryParameter("path");
        int type = 0;
        try {
            String typeText = uri.getQueryParameter("type");
            if (typeText != null) {
                type = Integer.parseInt(typeText);
            }
        } catch (NumberFormatException ignored) {
        }
        Log.w(TAG, "run username, appid, path, type:", username, appid, path, type);
        IAppBrandLauncher.get().obtain(username, appid)
                .enterPath(path)
                .pkgType(type)
                .visitScene(1065)
                .fromScene(IdKey_78503230.FromScene.BIZ)
                .launch(activity);
    }
}
