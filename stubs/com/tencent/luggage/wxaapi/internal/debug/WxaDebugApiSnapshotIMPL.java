// Stand-in for the mini-program runtime's debug API: a debug QR code is a link whose query names the mini program
// (appid, path, type); it is opened with the given API.
package com.tencent.luggage.wxaapi.internal.debug;

import android.content.Context;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.Toast;
import com.tencent.luggage.launch.link.AbsLinkOpener;
import com.tencent.luggage.wxaapi.DebugApi;
import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener;
import com.tencent.luggage.wxaapi.WxaApi;
import com.tencent.mm.modelappbrand.LaunchParamsOptional;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchReferrer;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;

public class WxaDebugApiSnapshotIMPL implements DebugApi {
    private final WxaApi api;

    public WxaDebugApiSnapshotIMPL(WxaApi api) {
        this.api = api;
    }

    @Override
    public void launchByQRRawData(final Context context, String qrRawData, final LaunchWxaAppResultListener listener) {
        new AbsLinkOpener() {
            @Override
            public void handle(Context c, String appId, String uin, String enterPath, int versionType, int verCode,
                               AppBrandStatObject statObject, AppBrandLaunchReferrer referrer, LaunchParamsOptional options) {
                api.launchWxaApp(context, appId, versionType, enterPath, listener);
            }

            @Override
            public void handleResult(String source, Uri uri, int nextAction, HandleResult result) {
                if (result != HandleResult.OK && listener != null) {
                    listener.onLaunchResult(null, 0, 0L, LaunchWxaAppResult.FailQRCodeInvalid);
                }
            }
        }.handleLink(context, qrRawData, 0);
    }

    /**
     * The browser core here is the system WebView: it shows its package version, and turns on
     * WebView debugging for the local-debug, inspector and debug actions. The system WebView is
     * updated by the system, so the version, update and config actions have nothing to do.
     */
    @Override
    public void debugXWeb(Context context, int code) {
        switch (code) {
            case 1:
                PackageInfo info = WebView.getCurrentWebViewPackage();
                Toast.makeText(context, info == null ? "WebView" : info.packageName + " " + info.versionName, Toast.LENGTH_LONG).show();
                break;
            case 0:
            case 3:
            case 6:
                WebView.setWebContentsDebuggingEnabled(true);
                break;
            default:
                break;
        }
    }
}
