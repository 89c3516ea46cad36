/*
 * Receives results that page script sends back through URLs starting with the bridge's set-result
 * prefix. handleUrl first asks the page to continue sending. It then splits the rest of the URL
 * into an id and a Base64 payload and passes both to keep_setReturnValue.
 */
package com.tencent.wework.common.web;

import android.util.Base64;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwLog;

public class JsMsgLooper implements IUrlHandler {
    private static final String TAG = "JsMsgLooper";

    /**
     * Both descriptors are read from the handler at construction. They stay the same when
     * setHandler swaps in another handler.
     */
    private final String SET_RESULT_HANDLER;
    private final String CONTINUE_SET_RESULT;

    private WebView webView;
    private JsApiHandler jsApiHandler;

    public JsMsgLooper(WebView pWebView, JsApiHandler pJsApiHandler) {
        SET_RESULT_HANDLER = pJsApiHandler.getJsBridgeApi().getSetResultHandlerDescriptor();
        CONTINUE_SET_RESULT = pJsApiHandler.getJsBridgeApi().getContinueSetResultDescriptor();

        webView = pWebView;
        jsApiHandler = pJsApiHandler;
    }

    public void setHandler(JsApiHandler pHandler) {
        jsApiHandler = pHandler;
    }

    @Override
    public void detach() {
    }

    @Override
    public String getHandledUrlPrefix() {
        return SET_RESULT_HANDLER;
    }

    @Override
    public boolean handleUrl(String url) {
        // 通知js继续设置结果
        com.tencent.wework.common.web.JsUtil.evaluateJavascript(webView, CONTINUE_SET_RESULT, null);

        // 获取setResult
        String value = url.substring(SET_RESULT_HANDLER.length());
        // The continue call has already run, so the page is told to go on even when this URL is
        // rejected.
        if (TextUtil.isNullOrEmptyWithTrim(value)) {
            WwLog.e(TAG, "SetResultHandler handleUrl fail, value is null");
            return false;
        }

        final int splitorIdx = value.indexOf("&");
        // An index of -1 means there is no separator, and 0 means an empty id; both are rejected.
        // For "7&<payload>" the id is "7", and the payload is Base64-decoded with the default
        // flags.
        if (splitorIdx <= 0) {
            WwLog.e(TAG, "SetResultHandler, handleUrl fail, invalid splitorIdx = ", splitorIdx);
            return false;
        }
        String id = value.substring(0, splitorIdx);
        byte[] data = Base64.decode(value.substring(splitorIdx + 1), 0);
        value = data == null ? null : new String(data);
        WwLog.i(TAG, "SetResultHandler: ", id, value);
        if (jsApiHandler != null) {
            jsApiHandler.keep_setReturnValue(id, value);
        }

        return true;
    }
}
