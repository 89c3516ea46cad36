/*
 * Decides which JS API set a web view page may call, keyed by the page URL with any fragment
 * dropped. A per-URL entry stored by update wins. Failing that, hosts equal to the local server's
 * short host or ending in the trusted suffix get allJsPerm, and other pages get pageJsPerm.
 * pageJsPerm is the shared defaultJsPerm unless the constructor was given a page list.
 * defaultCalls is static and can grow through updateDefaultCallsList. It is passed to each stored
 * wrapper's update, and both constructors pass the static lists to the shared wrappers.
 */
package com.tencent.wework.common.web;

import android.net.Uri;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.multiWindows.MultiWindows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewPermission {

    private static final String TAG = "MicroMsg.WebViewPermission";
    public static final int DISTRUSTED = 0;
    public static final int TRUSTED = 1;
    private static final String HASH = "#";
    private static final int defaultGenCtrl = 0;
    /**
     * Static and shared by every instance. Both constructors call update on it and on allJsPerm
     * with the current static lists.
     */
    public static final JsApiPermissionWrapper defaultJsPerm = new JsApiPermissionWrapper(TRUSTED);
    public static final JsApiPermissionWrapper allJsPerm = new JsApiPermissionWrapper(TRUSTED);

    private static String[] defaultCalls =  new String[]{"checkJsApi", "preVerifyJSAPI", "log", "getInstallState",
            "closeWindow", "openEnterpriseApp", "openUrl", "certSdkInit", "certSdkRelease", "certIssue", "removeCert",
            "alterCert", "getCert", "certAuth", "alterPin", "createCertTask", "getCertCode", "getUnLockCode", "unLock"};
    static {
        // Appends the multi-window API names once at class load, so they are part of defaultCalls
        // for every later use.
        List<String> defaultCallsList = new ArrayList<>(Arrays.asList(defaultCalls));
        defaultCallsList.addAll(MultiWindows.getMultiWindowsApiList());
        defaultCalls = defaultCallsList.toArray(new String[0]);
    }
    private static final String[] allCalls =  new String[]{"checkJsApi", "preVerifyJSAPI", "log",
            "getInstallState", "closeWindow", "getNetworkType", "hideAllNonBaseMenuItem", "showAllNonBaseMenuItem",
            "hideMenuItems", "showMenuItems", "hideOptionMenu", "showOptionMenu", "imagePreview", "previewImage",
            "sendAppMessage", "shareWechat", "shareTimeline", "showWatermark", "hideWatermark", "request3rdApp",
            "openEnterpriseApp", "onGetWifiList", "onWifiConnected", "onNetworkStatusChange", "onLocationChange",
            "auto:location:report", "translateVoice", "onHistoryBack", "onUserCaptureScreen", "hiddeTab", "showTab",
            "startDLNA", "ocr", "startRecordVoiceBuffer", "stopRecordVoiceBuffer"};


    private WebView webView;
    /**
     * Fallback for pages with no stored entry and no trusted host. It stays the shared
     * defaultJsPerm unless a page list is given to the constructor.
     */
    private JsApiPermissionWrapper pageJsPerm = defaultJsPerm;
    public WebViewPermission(final WebView webView) {
        this.webView = webView;
        defaultJsPerm.update(defaultCalls);
        allJsPerm.update(allCalls);
    }

    public WebViewPermission(final WebView webView, final String jsApiList) {
        this.webView = webView;
        if (jsApiList != null) {
            // Strips the brackets and splits on a comma followed by a space, the layout
            // List.toString produces; [a, b] gives a and b. Items separated by a bare comma stay
            // joined as one name.
            String list = jsApiList.replace("[", "").replace("]", "");
            pageJsPerm = new JsApiPermissionWrapper(TRUSTED);
            pageJsPerm.update(list.split(", "));
            pageJsPerm.update(defaultCalls);
        }
        defaultJsPerm.update(defaultCalls);
        allJsPerm.update(allCalls);
    }

    /**
     * Appends without removing duplicates. supportEvent sees the additions at once, but wrappers
     * receive them only when a later update or constructor passes defaultCalls to them.
     */
    public static void updateDefaultCallsList(List<String> list){
        List<String> defaultCallsList = new ArrayList<>(Arrays.asList(defaultCalls));
        defaultCallsList.addAll(list);
        defaultCalls = defaultCallsList.toArray(new String[0]);
    }

    /**
     * A blank url or null wrapper is logged and ignored. The caller's wrapper object itself is
     * stored after defaultCalls is passed to its update. A second update for the same url,
     * ignoring the fragment, replaces the first entry.
     */
    public void update(final String url, JsApiPermissionWrapper jsApiPermissionWrapper, int genCtrl) {
        WwLog.d(TAG, "update", url, jsApiPermissionWrapper);

        if (TextUtil.isNullOrEmptyWithTrim(url) || jsApiPermissionWrapper == null) {
            WwLog.e(TAG, "update fail, url is null");
            return;
        }

        final String purified = dropHash(url);

        jsApiPermissionWrapper.update(defaultCalls);

        WwLog.i(TAG, "edw update, jsPerm = " + jsApiPermissionWrapper + ", genCtrl = " + genCtrl + ", url = " + purified);

        url2permMap.put(purified, new Permission(jsApiPermissionWrapper, genCtrl));
    }
    /**
     * Keys have the fragment removed, so page.html#x and page.html#y share one entry. The map is
     * emptied by clear.
     */
    private Map<String, Permission> url2permMap = new HashMap<String, Permission>();

    public JsApiPermissionWrapper getJsPerm() {
        return getJsPerm(webView == null ? null : webView.getUrl());
    }

    /**
     * A blank url returns pageJsPerm without any host check.
     */
    public JsApiPermissionWrapper getJsPerm(final String url) {
        if (TextUtil.isNullOrEmptyWithTrim(url)) {
            WwLog.e(TAG, "getJsPerm fail, url = " + url);
            return pageJsPerm;
        }

        final String purified = dropHash(url);
        boolean isLocalServerDomain = false;
        // getHost returns null for a URI without a host, such as about:blank. The resulting
        // NullPointerException is swallowed and the flag stays false.
        try {
            isLocalServerDomain = Uri.parse(purified).getHost().toLowerCase().equals(WwUtil.getShortHost());
        }catch (Throwable e){}
        WwLog.e(TAG, "getJsPerm isLocalServerDomain", isLocalServerDomain);
        // qq.com hosts are trusted, except the test environment
        boolean isqq = false;
        try {
            String host = Uri.parse(purified).getHost().toLowerCase();
            // The test host is checked first because it also ends in the trusted suffix; without
            // this branch it would get allJsPerm.
            if (host.endsWith("test.work.weixin.qq.com")){
                isqq = false;
            }else{
                // The leading dot means the bare domain itself and hosts that merely end in the
                // same letters do not match.
                isqq = host.endsWith(".qq.com");
            }
        }catch (Throwable e){}
        WwLog.e(TAG, "getJsPerm isqq", isqq);
        if (url2permMap == null) {
            WwLog.e(TAG, "getJsPerm fail, url2permMap is null");
            return isLocalServerDomain || isqq ? allJsPerm : pageJsPerm;
        }

        Permission perm = url2permMap.get(purified);
        // A stored entry wins even on a trusted host, so update can give such a page less than
        // allJsPerm.
        return perm == null ? isLocalServerDomain || isqq ? allJsPerm : pageJsPerm : perm.jsPerm;
    }

    /**
     * Uses the web view's current URL with the same fragment rule. With no URL or no entry it
     * returns defaultGenCtrl, which is 0.
     */
    public int getGenCtrl() {
        final String url = webView == null ? null : webView.getUrl();
        if (TextUtil.isNullOrEmptyWithTrim(url)) {
            WwLog.e(TAG, "getGenCtrl fail, url = " + url);
            return defaultGenCtrl;
        }

        final String purified = dropHash(url);

        Permission perm = url2permMap.get(purified);
        WwLog.i(TAG, "edw getGenCtrl, genCtrl = " + (perm != null ? perm.genCtrl : null) + ", url = " + purified);
        return perm != null ? perm.genCtrl : defaultGenCtrl;
    }

    /**
     * After this, getJsPerm() with no argument returns pageJsPerm and getGenCtrl returns 0, since
     * the web view is gone.
     */
    public void clear() {
        WwLog.i(TAG, "clear");
        this.url2permMap.clear();
        this.webView = null;
    }

    /**
     * Cuts at the first #; page.html?a=1#top gives page.html?a=1. A url without # is returned as
     * is.
     */
    private String dropHash(final String url) {
        int idx;
        if ((idx = url.indexOf(WebViewPermission.HASH)) < 0)
            return url;

        return url.substring(0, idx);
    }

    /**
     * Reads the current static defaultCalls, including later additions, as well as allCalls, with
     * a linear scan over each.
     */
    public static boolean supportEvent(String event) {
        return Arrays.asList(defaultCalls).contains(event) || Arrays.asList(allCalls).contains(event);
    }
}
