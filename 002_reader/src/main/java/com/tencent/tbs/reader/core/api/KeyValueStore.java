/*
 * Contract for string key-value storage, with get, put and an enabled flag.
 */
package com.tencent.tbs.reader.core.api;

public interface KeyValueStore {

    String getString(String key);

    void putString(String key, String value);

    boolean isEnabled();
}
