package com.lanvenex.component.ipc;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Typed values kept under a key. A put answers whether the value was stored.
 */
public interface IPCValue {
    @NonNull IPCResult<Boolean> getBoolean(String key);

    @NonNull IPCResult<Boolean> putBoolean(String key, boolean value);

    @NonNull IPCResult<Integer> getInt(String key);

    @NonNull IPCResult<Boolean> putInt(String key, int value);

    @NonNull IPCResult<Long> getLong(String key);

    @NonNull IPCResult<Boolean> putLong(String key, long value);

    @NonNull IPCResult<Double> getDouble(String key);

    @NonNull IPCResult<Boolean> putDouble(String key, double value);

    @NonNull IPCResult<String> getString(String key);

    @NonNull IPCResult<Boolean> putString(String key, String value);

    @NonNull IPCResult<Bundle> getBundle(String key);

    @NonNull IPCResult<Boolean> putBundle(String key, Bundle value);
}
