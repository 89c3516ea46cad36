/*
 * Injects the JS bridge script into a WebView once a page finishes loading, and tells a listener
 * when loading starts and when injection is done. The owner forwards page-start and page-finish
 * events. On finish, the script is read from the asset named by the JsBridgeApi, run in the page,
 * and then the handler is initialized. detach drops all three references.
 */
package com.tencent.wework.common.web;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;

/**
 * js加载管理器
 *
 * 用于在页面加载完成后注入jsapi，以及jsapi注入完毕之后的通知
 */
public class JsLoader {
    private static final String TAG = "JsLoader";

    private WebView webview;
    private JsApiHandler jsapi;

    private IOnJsLoadCallback callback;

    public JsLoader(WebView webview, JsApiHandler jsapi, IOnJsLoadCallback callback) {
        this.webview = webview;
        this.jsapi = jsapi;
        this.callback = callback;
    }

    /**
     * After this, onPageStarted skips the listener, and onPageFinished fails while reading the
     * script and returns without injecting.
     */
    public void detach() {
        WwLog.v(TAG, "clear");
        webview = null;
        jsapi = null;
        callback = null;
    }

    public void onPageStarted() {
        WwLog.v(TAG, "onPageStarted");
        if (callback != null) {
            callback.onLoadStarted();
        }
    }

    public void onPageFinished() {
        WwLog.v(TAG, "onPageFinished");
        loadJavaScript();
    }

    /**
     * Returns true only when the script was read and evaluated and the handler was initialized.
     * Any exception while reading the asset is logged and treated as a missing script.
     */
    private boolean loadJavaScript() {
        String str = null;
        try {
            String assetPath = jsapi.getJsBridgeApi().getJsFile();
            str = FileUtil.readAssetFileToString(webview.getContext(), assetPath, jsapi.getJsBridgeApi().getJsFileEncode());
        } catch (Exception e) {
            WwLog.e(TAG, "loadJavaScript err: ", e);
        }

        if (str == null) {
            WwLog.e(TAG, "loadJavaScript fail, jsContent is null");
            return  false;
        } else if (webview == null){
            WwLog.e(TAG, "loadJavaScript fail, webview is null");
            return false;
        } else {
            // The script is sent with a javascript: prefix. jsapi.init runs right after the
            // request is issued; it does not wait for the evaluation result, which is only logged.
            String js = "javascript:" + str;
            com.tencent.wework.common.web.JsUtil.evaluateJavascript(webview, js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    WwLog.i(TAG, "loadJavaScript, evaluateJavascript result: ", value);
                }
            });

            if (jsapi == null) {
                WwLog.e(TAG, "loadJavaScript fail, jsapi is null");
                return false;
            }
            jsapi.init();
            WwLog.i(TAG, "loadJavaScript init done");

            if (callback != null) {
                callback.onLoadSucc();
            }

            return true;
        }
    }

    public interface IOnJsLoadCallback {
        void onLoadStarted();
        void onLoadSucc();
    }
}
