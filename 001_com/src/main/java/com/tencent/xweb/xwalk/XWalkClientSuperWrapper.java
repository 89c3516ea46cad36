/*
 * Exposes the base XWalkUIClient implementation of each UI callback through a public final method
 * prefixed super_. Each of these methods calls the inherited method with the same arguments and
 * returns its result unchanged. If a subclass overrides the callbacks themselves, these entry
 * points still let other code, such as XWDefaultClientOp, reach the library's default behaviour on
 * the same instance. Because the super_ methods are final, subclasses cannot redirect them.
 */
package com.tencent.xweb.xwalk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import org.xwalk.core.CustomViewCallback;
import org.xwalk.core.XWalkGeolocationPermissionsCallback;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkClientSuperWrapper extends XWalkUIClient {

    /**
     * The client is bound to one XWalkView through the XWalkUIClient constructor;
     * XWDefaultClientOp creates one of these for its own view.
     */
    public XWalkClientSuperWrapper(XWalkView view) {
        super(view);
    }

    /**
     * The direct super call skips any subclass override of onPageLoadStarted; XWDefaultClientOp
     * routes page-start events through here.
     */
    public final void super_onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
    }

    public final void super_onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }
    public final void super_onGeolocationPermissionsShowPrompt(String origin, XWalkGeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
    public final void super_onHideCustomView() {
        super.onHideCustomView();
    }
    /**
     * The two overloads mirror the two base onShowCustomView signatures, and the int argument
     * passes through without interpretation here.
     */
    public final void super_onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, i, customViewCallback);
    }
    public final void super_onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }
    /**
     * XWDefaultClientOp returns the boolean results of the three dialog methods as its own answer
     * to the xweb dialog callbacks.
     */
    public final boolean super_onJsPrompt(XWalkView view, String url, java.lang.String key, java.lang.String value, XWalkJavascriptResult result) {
        return super.onJsPrompt(view, url, key, value, result);
    }
    public final boolean super_onJsConfirm(XWalkView view, String url, java.lang.String message, XWalkJavascriptResult result) {
        return super.onJsConfirm(view, url, message, result);
    }
    public final boolean super_onJsAlert(XWalkView view, String url, java.lang.String message, XWalkJavascriptResult result) {
        return super.onJsAlert(view, url, message, result);
    }
    public final void super_onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
    }
    public final void super_onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
    }
    /**
     * The console message, line number and source are passed on as received, and the base result
     * is returned as is.
     */
    public final boolean super_onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
    }

    public final void super_onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }
    public final boolean super_shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
    public final void super_onScaleChanged(XWalkView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }
    /**
     * The ValueCallback is handed to the base file chooser unchanged, so whether and when it is
     * invoked depends on XWalkUIClient.
     */
    public final void super_openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        super.openFileChooser(view, uploadFile, acceptType, capture);
    }
    public final void super_onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
        super.onFullscreenToggled(view, enterFullscreen);
    }
    /**
     * This single entry point covers all JavaScript dialog kinds, selected by the type argument,
     * alongside the per-kind methods above.
     */
    public final boolean super_onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        return super.onJavascriptModalDialog(view, type, url, message, defaultValue, result);
    }
    public final void super_onJavascriptCloseWindow(XWalkView view) {
        super.onJavascriptCloseWindow(view);
    }
    public final void super_onRequestFocus(XWalkView view) {
        super.onRequestFocus(view);
    }
    public final void super_onReceivedIcon(XWalkView view, String url, Bitmap icon) {
        super.onReceivedIcon(view, url, icon);
    }
    public final void super_onIconAvailable(XWalkView view, String url, Message startDownload) {
        super.onIconAvailable(view, url, startDownload);
    }
    /**
     * The callback goes to the base method unchanged, and the base boolean answer is returned to
     * the caller.
     */
    public final boolean super_onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return super.onCreateWindowRequested(view, initiator, callback);
    }

}
