package com.tencent.wework.common.web;

import android.os.Bundle;

import com.tencent.weworklocal.report.ApiReportManager;

import java.util.Map;

/**
 * A JS API of the app's own pages answered at once: run returns whether the call succeeded, which the
 * page gets as err_code 0, or 1 on failure. configAppId is the app of the page that made the call.
 */
public abstract class JsRunnable implements IJsInterface {

    public long configAppId;

    private Map<String, Object> mResult;

    @Override
    public void run(JsApiHandler handler, String callbackId, Bundle bundle) {
        configAppId = handler.mConfigAppId;
        mResult = null;
        boolean success = run(bundle);
        handler.notifyJsMessageHandled(callbackId, success ? 0 : 1, mResult);
    }

    /** The data the page gets with the answer of the current call. */
    protected void setResult(Map<String, Object> result) {
        mResult = result;
    }

    protected abstract boolean run(Bundle params);

    /** Reports a call of the API event that started at startTime with its result (0 success). */
    protected void report(long appId, String event, long startTime, int result) {
        ApiReportManager.INSTANCE.reportApiJsSdk(String.valueOf(appId), event, startTime, result);
    }
}
