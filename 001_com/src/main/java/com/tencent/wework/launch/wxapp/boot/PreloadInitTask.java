/*
 * Warms up mini-program process environments from the main process. It runs at boot and again 500
 * ms after an account change in AccountEventInitTask.
 */
package com.tencent.wework.launch.wxapp.boot;

import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResult;
import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResultListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.launch.wxapp.WxaContext;

public class PreloadInitTask implements WxAppBootTask {
    private static final String TAG = "PreloadInitTask";
    private final String reason;

    public PreloadInitTask(String reason) {
        this.reason = reason;
    }

    @Override
    public void execute(final ProcessName processName) {
        // Other processes return before logging, so only main-process calls leave a trace.
        if (!(ProcessName.MAIN == processName)) {
            return;
        }
        Log.i(TAG, "preload for reason:", processName, reason);
        if (!WxaContext.INSTANCE.isAttachedToAPI()) {
            return;
        }
        // The process cap is set to 5 before each preload request for one environment; the result
        // is only logged, with the process name captured for the callback.
        WxaContext.INSTANCE.getWxaAPI().setWxaProcessMaxCount(5);
        WxaContext.INSTANCE.getWxaAPI().preloadWxaProcessEnv(1, new PreloadWxaProcessEnvResultListener() {
            @Override
            public void onPreloadResult(PreloadWxaProcessEnvResult result) {
                Log.i(TAG, "onPreloadResult:", processName, result);
            }
        });
    }
}
