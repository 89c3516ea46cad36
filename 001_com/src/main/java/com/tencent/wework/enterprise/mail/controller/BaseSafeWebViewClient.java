/*
 * Wraps every WebViewClient callback so that an exception thrown while handling it is logged and
 * swallowed instead of reaching the web view. Each public callback is final and only forwards,
 * inside try/catch, to a protected onSafe, shouldSafe or doSafe counterpart. Subclasses override
 * those counterparts, whose default bodies call the superclass behaviour. When an exception is
 * caught, the boolean callbacks return false, shouldInterceptRequest returns null and the void
 * callbacks just return. Only the exception's toString is logged, so the stack trace is not kept.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.utils.WwLog;

public abstract class BaseSafeWebViewClient extends WebViewClient {
    /**
     * Log tag for every caught exception; it is an instance field, not a constant.
     */
    String TAG = "BaseSafeWebViewClient";

    /**
     * Final so a subclass cannot bypass the catch; custom interception goes in
     * shouldSafeInterceptRequest instead.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            return shouldSafeInterceptRequest(view, url);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
            // On failure, no substitute response is supplied for this request.
            return null;
        }
    }

    /**
     * Default keeps the base client's interception; an override returns a response to serve, or
     * null.
     */
    protected WebResourceResponse shouldSafeInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        try {
            onSafeTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            onSafeReceivedError(view, errorCode, description, failingUrl);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            onSafeFormResubmission(view, dontResend, resend);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            doSafeUpdateVisitedHistory(view, url, isReload);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void doSafeUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            onSafeReceivedSslError(view, handler, error);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            onSafeReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        try {
            return shouldSafeOverrideKeyEvent(view, event);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
        // Reached only when the catch block ran, since the try block returns otherwise.
        return false;
    }

    protected boolean shouldSafeOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            onSafeUnhandledKeyEvent(view, event);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            onSafeScaleChanged(view, oldScale, newScale);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        try {
            onSafeReceivedLoginRequest(view, realm, account, args);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            onSafePageStarted(view, url, favicon);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafePageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            return shouldSafeOverrideUrlLoading(view, url);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
        return false;
    }

    protected boolean shouldSafeOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        try {
            onSafePageFinished(view, url);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafePageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        try {
            onSafeLoadResource(view, url);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
        }
    }

    protected void onSafeLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * Empty hook that no wrapper here calls; a subclass that overrides it gets no exception guard
     * from this class.
     */
    protected void onSafePageCommitVisible(WebView view, String url) {
    }

    /**
     * Empty hook with no final wrapper in this class, like onSafePageCommitVisible.
     */
    protected void onSafeUnhandledInputEvent(WebView view, InputEvent event) {
    }
}
