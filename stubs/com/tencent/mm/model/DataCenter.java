// Stand-in for the mini-program runtime's session data stores: key-value sets by session id, kept in memory.
package com.tencent.mm.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenter {
    public static class KeyValueSet {
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T get(String key, T defaultValue) {
            Object value = values.get(key);
            return value == null ? defaultValue : (T) value;
        }

        public KeyValueSet set(String key, Object value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return this;
        }

        public void recycle() {
            values.clear();
        }
    }

    private static final DataCenter IMPL = new DataCenter();

    private final Map<String, KeyValueSet> stores = new ConcurrentHashMap<>();

    public static DataCenter getImpl() {
        return IMPL;
    }

    public static String buildSessionId(String name) {
        return name + "_" + System.nanoTime();
    }

    public KeyValueSet getDataStore(String sessionId, boolean create) {
        return create ? stores.computeIfAbsent(sessionId, k -> new KeyValueSet()) : stores.get(sessionId);
    }

    public KeyValueSet removeDataStore(String sessionId) {
        return stores.remove(sessionId);
    }
}
