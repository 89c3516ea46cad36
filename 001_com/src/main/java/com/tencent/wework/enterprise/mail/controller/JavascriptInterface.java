/*
 * Exposes two logging methods to WebView JavaScript through the annotation: log writes verbose
 * entries and logFile writes error entries under one tag.
 */
package com.tencent.wework.enterprise.mail.controller;

import com.tencent.wework.common.utils.WwLog;

public abstract class JavascriptInterface {
    @android.webkit.JavascriptInterface
    public void log(String msg) {
        WwLog.v("webview_js_log", msg);
    }

    @android.webkit.JavascriptInterface
    public void logFile(String msg) {
        WwLog.e("webview_js_log", msg);
    }
}
