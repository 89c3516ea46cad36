package org.xwalk.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * Stand-in for the XWalk browser core's UI client. The defaults handle nothing themselves: dialogs
 * and key events are reported as not handled, a geolocation request is refused, a file chooser
 * gets no file and no window is created.
 */
public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public enum ConsoleMessageType {
        DEBUG,
        ERROR,
        LOG,
        INFO,
        WARNING
    }

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT,
        JAVASCRIPT_CONFIRM,
        JAVASCRIPT_PROMPT,
        JAVASCRIPT_BEFOREUNLOAD
    }

    public enum InitiateBy {
        BY_USER_GESTURE,
        BY_JAVASCRIPT
    }

    private final XWalkView view;

    public XWalkUIClient(XWalkView view) {
        this.view = view;
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, XWalkGeolocationPermissionsCallback callback) {
        if (callback != null) {
            callback.invoke(origin, false, false);
        }
    }

    public void onHideCustomView() {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    /** Hands the dialog to the alert, confirm or prompt callback of its type. */
    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
            String defaultValue, XWalkJavascriptResult result) {
        switch (type) {
            case JAVASCRIPT_ALERT:
                return onJsAlert(view, url, message, result);
            case JAVASCRIPT_CONFIRM:
                return onJsConfirm(view, url, message, result);
            case JAVASCRIPT_PROMPT:
                return onJsPrompt(view, url, message, defaultValue, result);
            default:
                return false;
        }
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        return false;
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onRequestFocus(XWalkView view) {
    }

    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
    }

    public void onIconAvailable(XWalkView view, String url, Message startDownload) {
    }

    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }
}
