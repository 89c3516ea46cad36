/*
 * Java side of a native promise: resolve sends a byte-array result and reject sends a reason
 * string to the native object behind mNativeHandle. Only the private handle constructor builds
 * one, and finalize frees the handle with type code 6.
 */
package com.tencent.wework.foundation.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;

public class WeatherAssistantPushLocationPromise extends StdNativeHandleHolder {
    private WeatherAssistantPushLocationPromise(long handle) {
        this.init(handle);
    }

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }

        this.mNativeHandle = handle;
    }

    /**
     * No log line is written here; zeroing the handle keeps the release from running twice.
     */
    protected void finalize() {
        if (this.mNativeHandle != 0L) {
            this.Free(6);
            this.mNativeHandle = 0L;
        }
    }

    public void resolve(byte[] value) {
        this.nativeResolve(this.mNativeHandle, value);
    }

    public void reject(String reason) {
        this.nativeReject(this.mNativeHandle, reason);
    }

    private native void nativeResolve(long handle, byte[] value);

    private native void nativeReject(long handle, String reason);
}
