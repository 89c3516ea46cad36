/*
 * Declares the native side of a script bridge: page permissions, the script file in plain and
 * encoded form, descriptor strings, a map of third-party APIs and value-to-text conversion.
 */
package com.tencent.wework.common.web;

import java.util.Map;

public interface IJsBridgeApi {
    void setWebViewPermission(WebViewPermission permission);

    JsApiPermissionWrapper getJsPermissionWrapper();

    String getJsFile();

    String getJsFileEncode();

    String getJsFetchQueueDescriptor();

    String getJsDispatchMessageDescriptor();

    String getSetResultHandlerDescriptor();

    String getContinueSetResultDescriptor();

    Map<String, Object> getRunOn3rdApis();

    String toJsString(Object obj);
}
