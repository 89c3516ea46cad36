package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the X5 browser core's SDK entry. No X5 core is downloaded or installed here: the
 * system web view is the core in use, its version is 0, and the mini browser is not available.
 */
public class QbSdk {
    private static final int RESULT_NOT_AVAILABLE = -1;

    private static TbsListener tbsListener;
    private static boolean forceSysWebView;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void canGetAndroidId(boolean allow) {
    }

    public static void canGetDeviceId(boolean allow) {
    }

    public static void canGetSubscriberId(boolean allow) {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** Reports the core ready at once; the web view core is the system one. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void forceSysWebView() {
        forceSysWebView = true;
    }

    public static void unForceSysWebView() {
        forceSysWebView = false;
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static int getMiniQBVersion(Context context) {
        return 0;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /** Clears the system web view cache, and its database too when asked. */
    public static void clearAllWebViewCache(Context context, boolean includeDatabase) {
        android.webkit.WebView webView = new android.webkit.WebView(context);
        webView.clearCache(true);
        webView.destroy();
        if (includeDatabase) {
            android.webkit.WebStorage.getInstance().deleteAllData();
        }
    }

    /** The mini browser is not available: the callback is not called and failure is returned. */
    public static int startMiniQBToLoadUrl(Context context, String url, HashMap<String, String> extraParams,
            android.webkit.ValueCallback<String> callback) {
        return RESULT_NOT_AVAILABLE;
    }
}
