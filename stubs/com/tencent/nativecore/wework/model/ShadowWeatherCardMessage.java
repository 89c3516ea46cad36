package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.WeatherCardMessage;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link WeatherCardMessage} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(WeatherCardMessage.class)
public class ShadowWeatherCardMessage extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.WeatherCardMessage$WeatherCardMessageObserverInternal") Object observer) {
    }

    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected byte[] nativeGetMsg(long handle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeRemoveObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.WeatherCardMessage$WeatherCardMessageObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeUpdateMsg(long handle, byte[] data) {
    }
}
