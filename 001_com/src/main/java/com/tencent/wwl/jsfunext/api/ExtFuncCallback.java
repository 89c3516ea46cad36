package com.tencent.wwl.jsfunext.api;

import java.util.Map;

/**
 * How an extension function ends: with string data, or (the advanced forms) with any values.
 */
public interface ExtFuncCallback {
    void onSuccess(Map<String, String> data);

    void onFail(Map<String, String> data);

    void onCancel(Map<String, String> data);

    void onAdvancedSuccess(Map<String, Object> data);

    void onAdvancedFail(Map<String, Object> data);

    void onAdvancedCancel(Map<String, Object> data);
}
