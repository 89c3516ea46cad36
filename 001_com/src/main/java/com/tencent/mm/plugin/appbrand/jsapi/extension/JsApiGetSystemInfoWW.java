/*
 * Answers a synchronous JS call with a map of client details: the app version, whether the screen
 * has a notch, the version fetched by WeixinApkVersion, which web view kernel is active, camera
 * and microphone permission state and a package type. doInvoke wraps the map from getInfo in an
 * "ok" reply that is marked for reporting. The permission answers are cached in static arrays
 * shared by every instance, so calls within five seconds of a check reuse it.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;

import androidx.core.app.ActivityCompat;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.compat.screen.notch.ScreenNotchUtil;
import com.tencent.weworklocal.local.JsApiSyncAutoReport;
import com.tencent.xweb.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiGetSystemInfoWW extends JsApiSyncAutoReport {
    public static final int CTRL_INDEX = 40;
    public static final String NAME = "qy__getSystemInfo";

    private static final String TAG = "JsApiGetSystemInfoWW";

    private WeixinApkVersion wxVersion = new WeixinApkVersion();

    /**
     * Any negative value makes appendClientType ask WwUtil.isGovSpecial(); 1 reads as government
     * and any other non-negative value as normal.
     */
    private static int isCurrentCorpGovIndustry = -2;

    /**
     * Both arrays are keyed by the hash of the result key: cacheTime holds the uptime when the
     * cached answer expires, cacheValue holds the answer.
     */
    static private SparseLongArray cacheTime = new SparseLongArray();
    static private SparseBooleanArray cacheValue = new SparseBooleanArray();

    @Override
    public ReportRes doInvoke(AppBrandService appService, JSONObject data) {
        Map<String, Object> devInfo = getInfo(appService);

        String summary = makeReturnJson("ok", devInfo);
        return new ReportRes(true, summary);
    }


    protected Map<String, Object> getInfo(AppBrandService appService) {

        HashMap<String, Object> devInfo = new HashMap<String, Object>();
        devInfo.put("version", WwUtil.getVersionName());

        // Without a service, the application context is used for both the notch check and the
        // permission checks.
        Context pageContext = (appService == null) ? WwUtil.APPLICATION_CONTEXT : appService.getPageContext();
        devInfo.put("isDistinctive", ScreenNotchUtil.hasNotch(pageContext));

        this.wxVersion.fetchPackageVersion(WwUtil.APPLICATION_CONTEXT);
        devInfo.put("weixinVersionName", this.wxVersion.versionName);
        devInfo.put("weixinVersionCode", this.wxVersion.versionCode);

        devInfo.put("isXWeb", WebView.isXWalk());
        devInfo.put("isTbsX5", WebView.isX5());
        devInfo.put("isSys", WebView.isSys());
        // One timestamp serves both permission checks, so their cache entries expire together.
        long nowTime = SystemClock.uptimeMillis();
        appendCheckSelfPerm(pageContext, nowTime, devInfo, "cameraAuthorized", Manifest.permission.CAMERA);
        appendCheckSelfPerm(pageContext, nowTime, devInfo, "microphoneAuthorized", Manifest.permission.RECORD_AUDIO);
        appendClientType(devInfo);
        return devInfo;
    }

    static private void appendCheckSelfPerm(Context ctx, long nowTime, HashMap<String, Object> devInfo, String key, String perm) {
        try {
            int keyCode = key.hashCode();
            boolean hasAuth;
            // For example, a check at uptime 10,000 stores expiry 15,000; a call at 14,999 reuses
            // the cached answer, one at 15,001 checks again. Before any check the stored expiry is
            // 0, so the first call always checks.
            if (nowTime > cacheTime.get(keyCode, 0L)) {
                hasAuth = ActivityCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED;
                cacheTime.put(keyCode, nowTime + (5 * DateUtils.SECOND_IN_MILLIS));
                cacheValue.put(keyCode, hasAuth);
            } else {
                hasAuth = cacheValue.get(keyCode, true);
            }
            devInfo.put(key, hasAuth);
        } catch (Throwable ex) {
            // If the check or the cache update fails, the key is reported as granted.
            try {
                devInfo.put(key, true);
            } catch (Throwable e) {
            }
        }
    }

    private static void appendClientType(final HashMap<String, Object> devInfo) {
        try {
            if (isCurrentCorpGovIndustry >= 0) {
                devInfo.put("package_type", isCurrentCorpGovIndustry == 1 ? "government" : "normal");
            } else {
                if(WwUtil.isGovSpecial()){
                    devInfo.put("package_type", "government");
                } else {
                    devInfo.put("package_type", "normal");
                }
            }
        } catch (Throwable ex) {
            Log.w(TAG, "appendClientType error:", ex.getMessage());
            // Repeats the same choice as the normal path so that a failure still yields a
            // package_type.
            if(WwUtil.isGovSpecial()) {
                devInfo.put("package_type", "government");
            } else {
                devInfo.put("package_type", "normal");
            }
        }
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
