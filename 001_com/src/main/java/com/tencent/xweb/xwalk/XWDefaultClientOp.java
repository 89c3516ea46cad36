/*
 * Supplies default handling for page-start, JavaScript dialog and custom-view events by forwarding
 * them to the base XWalkUIClient behaviour, through a XWalkClientSuperWrapper bound to one
 * XWalkView. Dialog and custom-view callbacks arrive as XWDataTrans wrapper types, and each method
 * unwraps the underlying XWalk callback before forwarding it. When the wrapper type does not
 * match, a method returns false or does nothing. The fullscreen hooks have no default action.
 */
package com.tencent.xweb.xwalk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.tencent.xweb.JsPromptResult;
import com.tencent.xweb.JsResult;
import com.tencent.xweb.WebView;
import com.tencent.xweb.internal.IDefalutOpForWVClient;

import org.xwalk.core.XWalkView;

public class XWDefaultClientOp implements IDefalutOpForWVClient {
    /**
     * Every forwarded call targets this view; the xweb WebView argument that each callback
     * receives is never used.
     */
    XWalkView mWebView;
    /**
     * The constructor creates both clients as fresh wrappers around the same view, and the setters
     * can replace them later; no method here reads mResClient.
     */
    XWalkClientSuperWrapper mUIClient;
    XWalkResClientSuperWrapper mResClient;

    public XWDefaultClientOp(XWalkView webview) {
        mWebView = webview;
        mUIClient = new XWalkClientSuperWrapper(webview);
        mResClient = new XWalkResClientSuperWrapper(webview);
    }

    public void setUIClient(XWalkClientSuperWrapper uiClient) {
        mUIClient = uiClient;
    }

    public void setResClient(XWalkResClientSuperWrapper resClient) {
        mResClient = resClient;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mUIClient.super_onPageLoadStarted(mWebView, url);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Only the XWDataTrans prompt wrapper carries the XWalk result that the base handler
        // needs, so any other JsPromptResult yields false, meaning the prompt was not handled.
        if (result instanceof XWDataTrans.CWPromptResultImpl)
            return mUIClient.super_onJsPrompt(mWebView, url, message, defaultValue, ((XWDataTrans.CWPromptResultImpl) result).getRealCallBack());
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirm and alert follow the same rule as prompt: only a CWJsResultImpl is unwrapped and
        // forwarded.
        if (result instanceof XWDataTrans.CWJsResultImpl)
            return mUIClient.super_onJsConfirm(mWebView, url, message, ((XWDataTrans.CWJsResultImpl) result).getRealCallBack());
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (result instanceof XWDataTrans.CWJsResultImpl)
            return mUIClient.super_onJsAlert(mWebView, url, message, ((XWDataTrans.CWJsResultImpl) result).getRealCallBack());
        return false;
    }

    @Override
    public void onHideCustomView() {
        mUIClient.super_onHideCustomView();

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A callback of any other type is dropped, so no custom view is shown.
        if (callback instanceof XWDataTrans.CWCustomCallbackImpl)
            mUIClient.super_onShowCustomView(view, ((XWDataTrans.CWCustomCallbackImpl) callback).getRealCallBack());
    }

    @Override
    public void onExitFullscreenVideo(Bitmap bmp) {
        return;
    }

    @Override
    public boolean onEnterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onExitFullscreen() {
        return false;
    }
}
