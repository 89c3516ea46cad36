/*
 * Base for third-party JS API handlers that reply to the page through JsApiHandler. Each reply's
 * message is the event name plus a suffix such as ":ok", ":cancel", ":fail" or ":fail_" with a
 * reason. configAppId starts from the handler's current config app id. needAgentConfig and
 * skipPermissionCheck default to false, and notifyPageResume does nothing unless overridden.
 */
package com.tencent.wework.common.web;

import com.tencent.weworklocal.report.ApiReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方JS API调用实现基类，提供结果回调的通用方法。
 */
public abstract class I3rdJsInterface extends
        I3rdJsInterfaceBase {
    /**
     * One map reused by every error-code failure: it is cleared and refilled on each call, so the
     * handler receives the same instance every time.
     */
    private Map<String, Object> resultParamsData = new HashMap<String, Object>();
    public long configAppId;

    public I3rdJsInterface(JsApiHandler api, String event) {
        super(api, event);
        configAppId = api.mConfigAppId; //默认从api获取
    }

    public void notifySuccess(String callbackId, Map<String, Object> params) {
        api.notifyJsMessageHandled(callbackId, event + ":ok", params);
    }

    protected void notifyCommonResult(String callbackId, String errMsg, Map<String, Object> params) {
        api.notifyJsMessageHandled(callbackId, errMsg, params);
    }

    public void notifyCancel(String callbackId, Map<String, Object> params) {
        api.notifyJsMessageHandled(callbackId, event + ":cancel", params);
    }

    protected void notifyCancel(String callbackId) {
        api.notifyJsMessageHandled(callbackId, event + ":cancel", null);
    }

    protected void notifyFail(String callbackId) {
        api.notifyJsMessageHandled(callbackId, event + ":fail", null);
    }

    /**
     * For example, event "chooseImage" with reason "denied" gives "chooseImage:fail_denied".
     */
    public void notifyFail(String callbackId, String reason) {
        api.notifyJsMessageHandled(callbackId, event + ":fail_" + reason, null);
    }

    public void notifyFail(String callbackId, Map<String, Object> params) {
        api.notifyJsMessageHandled(callbackId, event + ":fail", params);
    }

    /**
     * 带错误码的失败回调
     */
    public void notifyFail(String callbackId, int errCode, String reason) {
        resultParamsData.clear();
        // The code is sent as a string, so 3 becomes "3".
        resultParamsData.put("err_code", "" + errCode);
        api.notifyJsMessageHandled(callbackId, event + ":fail_" + reason, resultParamsData);
    }

    /**
     * Any exception or error while reaching the permission wrapper counts as not permitted.
     */
    protected final boolean canJsCall(String event) {
        try {
            return api.getJsBridgeApi().getJsPermissionWrapper().canJsCall(event);
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void notifyPageResume() {
        // do nothing ,if you need triggered,you should override
    }

    /**
     * appId is reported as its decimal string.
     */
    public void report(long appId, long result, int installFlag) {
        ApiReportManager.INSTANCE.reportApiJsSdk(String.valueOf(appId), event, result, installFlag);
    }

    protected boolean needAgentConfig() {
        return false;
    }

    protected boolean skipPermissionCheck() {
        return false;
    }

}
