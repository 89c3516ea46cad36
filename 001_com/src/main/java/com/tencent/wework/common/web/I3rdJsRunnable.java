/*
 * Lets a JS API implement run3rdapi and return a map instead of replying itself. run turns an
 * exception into a fail reply carrying the exception's message. Null or RESULT_CANCEL becomes a
 * cancel, RESULT_OK a success with no data, and RESULT_SKIP no reply. Any other map becomes a
 * success carrying that map.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方JS API调用实现接口。
 * 继承该类可以不用每次都捕获异常处理，执行出错时回调失败。
 */
public abstract class I3rdJsRunnable extends I3rdJsInterface {

    /**
     * These markers are matched by identity, so only these exact instances act as markers; another
     * empty map is sent as success data.
     */
    protected static Map<String, Object> RESULT_OK = new HashMap<String, Object>(1);
    protected static Map<String, Object> RESULT_CANCEL = new HashMap<String, Object>(1);
    protected static Map<String, Object> RESULT_SKIP = new HashMap<String, Object>(1);

    public I3rdJsRunnable(JsApiHandler api, String event) {
        super(api, event);
    }

    @Override
    public final void run(JsApiHandler api, String jsCbId, Bundle params) {
        Map<String, Object> result;
        try {
            result = this.run3rdapi(api, jsCbId, params);
        } catch (Exception e) {
            notifyFail(jsCbId, e.getMessage());
            return;
        }
        if (result == null || result == RESULT_CANCEL) {
            notifyCancel(jsCbId);
        } else if (result == RESULT_OK) {
            notifySuccess(jsCbId, null);
        } else if (result == RESULT_SKIP) {
            // No reply: the runnable answers the page itself or wants no answer.
        } else {
            notifySuccess(jsCbId, result);
        }
    }

    protected abstract Map<String, Object> run3rdapi(JsApiHandler api,
                                                     String jsCbId,
                                                     Bundle params) throws Exception;

    /**
     * 用于捕获错误参数。上层捕获错误进行提示
     *
     * @param errMsg
     */
    protected void fail(String errMsg) {
        // Thrown out to run, which replies with the event name plus ":fail_" plus errMsg.
        throw new InvalidParameterException(errMsg);
    }
}
