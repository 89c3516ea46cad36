/*
 * Handles a web page's request to go back by calling onBack(1) on the hosting web fragment,
 * reporting success from the captured start time, and returning RESULT_SKIP rather than a result
 * map.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

import java.util.Map;

public class JSFuncHistoryBack extends I3rdJsRunnable {
    private JsWebFragment mJsWebActivity;

    public JSFuncHistoryBack(JsApiHandler jsApiHandler, String fname, JsWebFragment jsWebFragment) {
        super(jsApiHandler, fname);
        mJsWebActivity = jsWebFragment;
    }

    @Override
    protected Map<String, Object> run3rdapi(JsApiHandler handler, String jsCallbackId, Bundle bundle) throws Exception {
        long performTime = System.currentTimeMillis();
        mJsWebActivity.onBack(1);
        report(configAppId, performTime, 0);
        return RESULT_SKIP;
    }
}
