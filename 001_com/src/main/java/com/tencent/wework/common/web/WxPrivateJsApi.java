package com.tencent.wework.common.web;

import java.util.Map;

public class WxPrivateJsApi implements IJsBridgeApi {
    public static final String CONTINUE_SET_RESULT = "javascript:MiJSBridge._continueSetResult()";

    public static final String JS_DISPATCH_MESSAGE = "mi://dispatch_message/";

    public static final String JS_FETCH_QUEUE = "javascript:MiJSBridge._fetchQueue()";

    public static final String JS_FILE = "jsapi/wxjs-private-before.js";

    public static final String JS_FILE_ENCODE = "utf-8";

    public static final WxPrivateJsApi api = new WxPrivateJsApi();

    public static final String SET_RESULT_HANDLER = "mi://private/setresult/";

    @Override
    public String toJsString(Object obj) {
        // obj is joined through its toString, so the JSON text {"a":1} gives
        // "javascript:MiJSBridge._handleMessageFromMi({"a":1})", and null gives "(null)".
        return "javascript:MiJSBridge._handleMessageFromMi(" + obj + ")";
    }

    @Override
    public String getContinueSetResultDescriptor() {
        return CONTINUE_SET_RESULT;
    }

    @Override
    public String getJsDispatchMessageDescriptor() {
        return JS_DISPATCH_MESSAGE;
    }

    @Override
    public String getJsFetchQueueDescriptor() {
        return JS_FETCH_QUEUE;
    }

    @Override
    public String getJsFile() {
        return JS_FILE;
    }

    @Override
    public String getJsFileEncode() {
        return JS_FILE_ENCODE;
    }

    @Override
    public JsApiPermissionWrapper getJsPermissionWrapper() {
        return null;
    }

    @Override
    public Map<String, Object> getRunOn3rdApis() {
        return null;
    }

    @Override
    public String getSetResultHandlerDescriptor() {
        return SET_RESULT_HANDLER;
    }

    @Override
    public void setWebViewPermission(WebViewPermission webViewPermission) {
        
    }
}
