/*
 * Bridges a WebView page and native code through URL navigation and injected JavaScript. The page
 * signals by loading the dispatch URL, and handleJSRequest answers by having the delegate run the
 * fetch-queue script. The page then loads the set-result URL carrying an encoded JSON array of
 * calls, and each call is split into func, params and callbackId and handed to the delegate's
 * doTask on the main thread. Replies are JavaScript strings built by handleJsCallBack and the
 * other handle helpers, for the caller to run, for instance through executeJavaScript, which
 * chooses evaluateJavascript or a javascript: URL load by API level.
 */
package com.tencent.wework.wedoc.utils;

import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.support.util.Log;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.StringExtention;
import com.tencent.wework.common.utils.ThreadUtils;

public class JsApiUtils {

    /**
     * Supplied by the caller of handleJSRequest: executeJavaScript receives the fetch-queue
     * script, and doTask receives each decoded call.
     */
    public interface JSAPIDelegate {
        void executeJavaScript(String js);

        void doTask(String function, String params, String callback);
    }

    private static final String TAG = "JsApiUtils";

    public static void executeJavaScript(WebView webView, String js, ValueCallback<String> callback) {
        Log.d(TAG, "executeJavaScript: " + js);

        // A null WebView or null or empty script does nothing, and the callback is never invoked.
        if (webView == null || js == null || js.equals("")) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(js, callback);
            } catch (IllegalStateException e) {
                // On this fallback the script is loaded as a javascript: URL, so the ValueCallback
                // is not called.
                Log.w(TAG, "evaluateJavascript failed, try loadUrl, js: " + js, e);
                webView.loadUrl("javascript:" + js);
            }
        } else {
            // Below API 19 the prefix is added only when missing, so "javascript:f()" is not
            // doubled.
            if (js.startsWith("javascript:")) {
                webView.loadUrl(js);
            } else {
                webView.loadUrl("javascript:" + js);
            }
        }
    }

    private static final String URL_QQMAIL_PREFIX = "qqmailapijs://";

    /**
     * Public function-name constants; handleJSRequest passes func through to doTask without
     * checking it against them.
     */
    public static final String FUNC_DOC_MSG_LOGIC_READY = "msgLogicReady";
    public static final String FUNC_GET_LOCAL_IMAGE = "getLocalImage";
    public static final String FUN_WRITETOPASTEBOARD = "writeToPasteBoard";
    public static final String FUN_DISCUSS = "discuss";

    public static final String FUN_INVOKEGROUPCHAT = "invokeGroupChat";

    public static final String FUN_REGISTER_GROUPCHAT = "registerGroupChat";

    public static final String FUN_SELECT_PERSON = "selectPerson";

    public static final String FUN_PREVIEWIMAGE = "previewImage";

    public static final String FUN_RENDER_FINISH = "renderFinish";

    public static final String FUN_SHOW_LOADING = "showLoading";

    public static final String FUN_DELETECACHE = "deleteCache";

    public static final String FUN_READFROMPASTEBOARD = "readFromPasteBoard";

    public static final String FUN_SHOW_KEYBOARD = "showKeyboard";

    public static final String FUN_HIDE_KEYBOARD = "hideKeyboard";

    public static final String FUN_GETCLIENTCOOKIES = "getClientCookies";

    public static final String FUN_HIDE_LOADING = "hideLoading";

    public static final String FUN_TOAST = "showNativeToast";
    public static final String FUN_REMIND = "remind";

    public static final String FUNC_CLOSE_WEBVIEW = "closeWebView";

    public static final String FUN_GET_MAIL_DOC_DATA = "getMailDocData";
    public static final String FUNC_SHOW_CONFLICT = "showConflict";

    public static final String FUN_SHOW_COMMENT_PANEL = "mobileShowCommentPanel";
    public static final String FUN_HIDE_COMMENT_PANEL = "mobileHideCommentPanel";
    public static final String FUN_UPDATE_ALL_COMMENT_COUNT = "allCommentPanelCountUpdated";
    public static final String FUN_OPEN_DOC_LINK = "openDocLink";

    public static final String FUNC_DOC_INSERT_IMAGE_FINISH = "insertImageFinish";

    public static final String FUN_ADD_QX_TODO = "addQxTodo";
    public static final String FUN_VIEW_QX_TODO_DETAIL = "viewQxTodoDetail";
    public static final String FUN_GO_QX_TODO_LIST = "goQxTodoList";
    public static final String FUN_GET_NET_STATE = "getNetState";

    /**
     * The dispatch URL must match exactly, while the mail variant matches by prefix, so anything
     * after "platform=mail" is accepted.
     */
    private static final String URL_DISPATCH_MESSAGE = "qqmailapijs://dispatch_message";
    private static final String URL_MAIL_DOC = "qqmailapijs://dispatch_message?platform=mail";

    /**
     * Returns true for both bridge URL kinds, even when decoding fails, and false otherwise, so
     * other URLs can be treated as normal navigation. url must be non-null.
     */
    public static boolean handleJSRequest(String url, JSAPIDelegate jsapiDelegate) {
        if (url.equals(URL_DISPATCH_MESSAGE) || url.startsWith(URL_MAIL_DOC)) {
            jsapiDelegate.executeJavaScript(JS_FETCH_QUEUE);
            return true;
        } else if (url.startsWith(URL_PRIVATE_SETRESULT)) {
            try {
                // replace removes every occurrence of the prefix, not only the leading one; the
                // rest is then decoded by StringExtention.decode.
                String encodedUrl = url.replace(URL_PRIVATE_SETRESULT, "");

                String decodedUrl = new String(StringExtention.decode(encodedUrl));
                Log.d(TAG, "handleJSRequest, decodedUrl: " + decodedUrl);
                JsonParser parser = new JsonParser();
                // Expects an array of strings, each holding a JSON object. E.g.
                // ["{\"func\":\"getNetState\",\"params\":{},\"callbackId\":\"7\"}"] ends in
                // doTask("getNetState", "{}", "7").
                JsonArray list = parser.parse(decodedUrl).getAsJsonArray();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject item = parser.parse(list.get(i).getAsString()).getAsJsonObject();
                        if (item != null) {
                            // Missing keys become empty strings. A present params value must be a
                            // JSON object, or getAsJsonObject throws.
                            String func = item.get("func") != null ? item.get("func").getAsString() : "";
                            String params = item.get("params") != null ? item.get("params").getAsJsonObject().toString() : "";
                            String callbackId = item.get("callbackId") != null ? item.get("callbackId").getAsString() : "";

                            // 延迟150ms在主线程执行
                            ThreadUtils.runOnMainThread(() -> jsapiDelegate.doTask(func, params, callbackId), 150L);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure ends the loop: items already scheduled still run, later items
                // are dropped, and true is still returned.
                Log.e(TAG, "failed to do jsapi task, url: ", url, e);
            }
            return true;
        }

        return false;
    }

    /**
     * Null params or callbackId become "". E.g. (true, "ok", "c1") wraps
     * {"successOrNot":true,"params":"ok","callbackId":"c1"} in the handleMessage call.
     */
    public static String handleJsCallBack(boolean successOrNot, String params, String callbackId) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("successOrNot", successOrNot);
        paramObj.addProperty("params", params == null ? "" : params);
        paramObj.addProperty("callbackId", callbackId == null ? "" : callbackId);
        return String.format(JS_HANDLE_MESSAGE, paramObj.toString());
    }

    /**
     * Removed from the URL before decoding in handleJSRequest.
     */
    private static final String URL_PRIVATE_SETRESULT = "qqmailapijs://private/setresult/fetchqueue&";

    /**
     * Already carries the javascript: prefix, so executeJavaScript below API 19 loads it
     * unchanged.
     */
    private static final String JS_FETCH_QUEUE = "javascript:window.qmailBridge.fetchQueue()";
    private static final String JS_HANDLE_MESSAGE = "javascript:window.qmailBridge.handleMessage(%s)";

    /**
     * Success reply with a fixed message, echoing the page's callbackId.
     */
    public static String handleCloseWebView(String callbackId) {
        return handleJsCallBack(true, "close webView success", callbackId);
    }

    public static String handleOnUnLoad(String callbackId) {
        return handleJsCallBack(true, "onUnload", callbackId);
    }

    /**
     * Sends params twice, as params.data and as top-level data. Unlike handleJsCallBack, params is
     * not replaced when null.
     */
    public static String handleGetLocalImage(String params, String callbackId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("successOrNot", true);

        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("data", params);

        obj.add("params", paramsObj);
        obj.addProperty("data", params);
        obj.addProperty("callbackId", callbackId == null ? "" : callbackId);
        return String.format(JS_HANDLE_MESSAGE, obj.toString());
    }

    /**
     * Passes params through unchanged as a success reply.
     */
    public static String handleGetMailData(String params, String callbackId) {
        return handleJsCallBack(true, params, callbackId);
    }

    /**
     * Further function-name constants, not referenced by the shown dispatch code.
     */
    public static final String FUNC_LOCAL_LOG = "localLog";
    public static final String FUNC_ON_UNLOAD = "onUnload";
    public static final String FUNC_SHOW_AUTHORITY = "showAuthority";
    public static final String FUNC_UPDATE_AUTHORITY = "updateAuthority";
    public static final String FUNC_ON_FILE_AUTHORITY_CALLBACK = "onAuthorityCallback";
    public static final String FUNC_DOC_LOGIN = "docLogin";
    public static final String FUNC_IS_XLS_ON_LEFT = "isXlsOnLeft";
    public static final String FUNC_ON_ABSTRACT_CALLBACK = "onAbstractCallback";
    public static final String FUNC_ON_IS_UPDATE_CALLBACK = "onIsUpdateCallback";
    public static final String FUNC_ENABLE_SEND_BUTTON = "enableSendButton";
    public static final String FUNC_SYNC_DOC_FORMAT = "syncDocFormat";
    public static final String FUNC_SYNC_EXCEL_FORMAT = "syncExcelFormat";
    public static final String FUNC_SYNC_TABLE_FORMAT = "syncTableFormat";

    public static final String FUN_COMMENT_COUNT = "commentPanelCountUpdated";
    public static final String FUN_LAUNCH_COMMENT_INPUT = "launchCommentInput";
    public static final String FUN_HIDE_COMMENT_INPUT = "hideCommentInput";
    public static final String FUN_NOTIFY_COMMENT_ACTION = "notifyCommentActionToNative";
    public static final String FUN_SHOW_NATIVE_COMMENT_PANEL = "showNativeCommentPanel";
    public static final String FUN_VIEW_PROFILE = "viewProfile";
    public static final String FUN_TOGGLE_BROWSE_STATE = "toggleBrowseState";
    public static final String FUN_SHOW_NATIVE_ALL_COMMENT_PANEL = "showNativeAllCommentPanel";
    public static final String FUN_NOTIFY_ONLINE_USERS_LENGTH = "notifyOnlineUsersLength";
}
