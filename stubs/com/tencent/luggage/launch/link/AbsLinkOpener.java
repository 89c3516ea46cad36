// Stand-in for the mini-program runtime's debug-link opener: reads the mini-program id, entry path and version from
// the link's query (appid, path, type, version) and hands them to handle(), then reports the result.
package com.tencent.luggage.launch.link;

import android.content.Context;
import android.net.Uri;
import com.tencent.mm.modelappbrand.LaunchParamsOptional;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchReferrer;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;

public abstract class AbsLinkOpener {
    public enum HandleResult {
        OK,
        ERR_URL_INVALID,
        ERR_UIN_INVALID,
        ERR_DEV_CODE_EXPIRED
    }

    public abstract void handle(Context context, String appId, String uin, String enterPath, int versionType, int verCode,
                                AppBrandStatObject statObject, AppBrandLaunchReferrer referrer, LaunchParamsOptional options);

    public abstract void handleResult(String source, Uri uri, int nextAction, HandleResult result);

    public HandleResult handleLink(Context context, String link, int nextAction) {
        Uri uri = link == null ? null : Uri.parse(link);
        String appId = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("appid");
        HandleResult result;
        if (appId == null || appId.isEmpty()) {
            result = HandleResult.ERR_URL_INVALID;
        } else {
            handle(context, appId, uri.getQueryParameter("username"), uri.getQueryParameter("path"),
                    parseInt(uri.getQueryParameter("type")), parseInt(uri.getQueryParameter("version")),
                    new AppBrandStatObject(), new AppBrandLaunchReferrer(), new LaunchParamsOptional());
            result = HandleResult.OK;
        }
        handleResult(link, uri, nextAction, result);
        return result;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
