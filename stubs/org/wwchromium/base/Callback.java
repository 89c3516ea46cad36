package org.wwchromium.base;

/**
 * Stand-in for the browser-core base library's one-result callback.
 */
public interface Callback<T> {
    void onResult(T result);
}
