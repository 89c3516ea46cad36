/*
 * Runs a JavaScript string in the smtt SDK WebView, choosing evaluateJavascript or a javascript:
 * URL by Android version.
 */
package com.tencent.wework.common.views;

import android.os.Build;

import com.tencent.android.support.util.Log;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class DocShareUtil {
    private final static String TAG = "DocShareUtil";

    /**
     * 执行js，sdk>=19 时用 evaluateJavascript()，失败或版本更低时用 loadUrl()
     */
    public static void executeJavaScript(WebView webView, String js, ValueCallback<String> callback) {
        Log.d(TAG, "executeJavaScript: " + js);
        // A null view or a null or empty script is logged, then ignored.
        if (webView == null || js == null || js.equals("")) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try{
                webView.evaluateJavascript(js, callback);
            }catch (IllegalStateException e) {
                Log.w(TAG, "evaluateJavascript failed, try loadUrl, js: " + js, e);
                webView.loadUrl("javascript:" + js);
            }

        } else {

            // Adds the javascript: prefix only when it is missing, e.g. "a()" loads as
            // "javascript:a()".
            if (js.startsWith("javascript:")) {
                webView.loadUrl(js);
            } else {
                webView.loadUrl("javascript:" + js);
            }
        }
    }
}
