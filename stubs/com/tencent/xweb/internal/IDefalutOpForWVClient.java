package com.tencent.xweb.internal;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.tencent.xweb.JsPromptResult;
import com.tencent.xweb.JsResult;
import com.tencent.xweb.WebView;

/**
 * Stand-in for the XWeb browser core's default client operations, which each core implements.
 */
public interface IDefalutOpForWVClient {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onExitFullscreenVideo(Bitmap bitmap);

    boolean onEnterFullscreen(View view, WebChromeClient.CustomViewCallback callback);

    boolean onExitFullscreen();
}
