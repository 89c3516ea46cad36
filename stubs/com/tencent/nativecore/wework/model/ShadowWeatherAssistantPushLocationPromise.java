package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.wework.common.ShadowStdNativeHandleHolder;
import com.tencent.wework.foundation.model.WeatherAssistantPushLocationPromise;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link WeatherAssistantPushLocationPromise}
 * (the SaaS core): each answers plainly, as the core does with nothing to give (zero, false, an
 * empty string, list or message, a new handle for an object it makes); a request calls its callback
 * back once, on the main thread, with the failure, as no server can be reached (a search of what
 * the core holds, with the empty result); a value set is kept and read back.
 */
@Implements(WeatherAssistantPushLocationPromise.class)
public class ShadowWeatherAssistantPushLocationPromise extends ShadowStdNativeHandleHolder {
    @Implementation
    protected void nativeResolve(long handle, byte[] value) {
    }

    @Implementation
    protected void nativeReject(long handle, String reason) {
    }
}
