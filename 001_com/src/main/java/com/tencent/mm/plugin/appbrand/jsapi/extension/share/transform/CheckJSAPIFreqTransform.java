package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;

/**
 * Lets an API of a mini program through at most once a second; a call sooner after the last one
 * fails. Runs in the main process.
 */
public class CheckJSAPIFreqTransform implements Transform {
    private static final long MIN_INTERVAL_MS = 1000;
    private static final Map<String, Long> lastCallTimes = new HashMap<>();

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        TransformContext context = invocation.getContext();
        String key = context.appId + ":" + context.apiName;
        long now = SystemClock.uptimeMillis();
        synchronized (lastCallTimes) {
            Long last = lastCallTimes.get(key);
            if (last != null && now - last < MIN_INTERVAL_MS) {
                return invocation.makeReturn("fail exceed frequency limit");
            }
            lastCallTimes.put(key, now);
        }
        return invocation.makeReturn("ok");
    }
}
