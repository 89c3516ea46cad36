/*
 * Records which app id a web page registered a config for, keyed by the page URL the WebView
 * currently shows with its hash part removed. addConfig stores the pair. getConfigAppId looks the
 * id up again for whatever URL is showing now. getConfigAppInfo resolves that id to app data
 * through OpenApiEngine, and getConfigAgentId reads the open id from that data. Because each
 * lookup re-reads the URL, a page that never called addConfig gets 0 or null.
 */
package com.tencent.wework.common.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按页面url管理config的应用id
 */
public class AgentConfigManager {
    private static final String TAG = "AgentConfigManager";
    /**
     * Held weakly so the manager does not keep the WebView alive; once it is collected, addConfig
     * is skipped and lookups find no URL.
     */
    private WeakReference<WebView> mWebView;
    //以去掉hash的url为key
    private Map<String, Long> mUrlAppIdMap = new HashMap<>();
    public AgentConfigManager(@NonNull WebView tmpWebView) {
        mWebView = new WeakReference<>(tmpWebView);
    }

    public void addConfig(long agentId) {
        if (mWebView == null || mWebView.get() == null){
            WwLog.e(TAG,"webview has been recycled");
            return;
        }
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            WwLog.e(TAG, "webview url host is empty");
            return;
        }
        WwLog.e(TAG,"add config", agentId, url);
        // A later config for the same URL replaces the earlier id.
        mUrlAppIdMap.put(url, agentId);
    }

    public AppItemData getConfigAppInfo() {
        long agentId = getConfigAppId();
        WwLog.d(TAG, "getConfigAppInfo agentId=" + agentId);
        // 0 is what getConfigAppId returns when nothing is registered, so no app lookup is made.
        if (agentId == 0) {
            return null;
        }
        AppItemData appItemData = OpenApiEngine.getAppInfo(agentId);
        WwLog.i(TAG, "getConfigAppInfo appItemData=" + appItemData);
        return appItemData;
    }

    public int getConfigAgentId() {
        AppItemData appItemData = getConfigAppInfo();
        if (appItemData == null) {
            return 0;
        }
        return appItemData.appOpenId;
    }

    public long getConfigAppId() {
        String currentUrl = getCurrentUrl();
        WwLog.d(TAG, "getConfigAppId url=" + currentUrl + ",mUrlAppIdMap=" + mUrlAppIdMap);
        if (!TextUtils.isEmpty(currentUrl)) {
            Long appId = mUrlAppIdMap.get(currentUrl);
            if (appId != null) {
                return appId;
            }
        }
        return 0;
    }

    /**
     * Returns "" when the WebView is gone or when reading or stripping the URL throws; every
     * caller treats "" as having no page to match.
     */
    private String getCurrentUrl(){
        if (mWebView == null || mWebView.get() == null){
            return "";
        }
        String url = "";
        try {
            url = mWebView.get().getUrl();
            //需容错：url如果不合法只是不转化为config，不抛异常
            url = UrlUtil.getUrlWithoutHash(url);
        } catch (Exception e) {
            WwLog.e(TAG, e);
            url = "";
        }
        return url;
    }
}
