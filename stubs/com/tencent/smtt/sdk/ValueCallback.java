package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 browser core's one-value callback; it is android.webkit's.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
