/*
 * Keyed store of WwLiveData holders in a plain HashMap with no locking. Each put, post and get
 * goes through with(key), which creates an empty holder for any key it has not seen. onDestroy
 * clears every holder and then empties the map.
 */
package com.tencent.wework.common.block;

import java.util.HashMap;
import java.util.Map;

public final class WhiteBoard {
    private final Map<String, WwLiveData<Object>> mLiveDataMap = new HashMap<>();

    protected void onCreate() {

    }

    protected void onDestroy() {
        for (WwLiveData<Object> liveData : mLiveDataMap.values()) {
            liveData.clear();
        }

        mLiveDataMap.clear();
    }

    public <T> WwLiveData<T> with(String key, Class<T> type) {
        if (!mLiveDataMap.containsKey(key)) {
            WwLiveData<Object> liveData = new WwLiveData<>();
            mLiveDataMap.put(key, liveData);
        }

        WwLiveData<Object> objectWwLiveData = mLiveDataMap.get(key);
        // The cast is unchecked, so the type argument picks only T, and a wrong type fails later
        // where the value is used.
        return (WwLiveData<T>) objectWwLiveData;
    }

    public WwLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public <T> void putValue(String key, T value) {
        this.with(key).setValue(value);
    }

    public void putValue(String key) {
        // Sets the key's value to the Integer 0.
        this.with(key).setValue(0);
    }

    public <T> void postValue(String key, T value) {
        this.with(key).postValue(value);
    }

    public <T> T getValue(String key, Class<T> type) {
        return this.with(key, type).getValue();
    }

    public Object getValue(String key) {
        return this.with(key).getValue();
    }
}
