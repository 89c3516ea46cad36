package com.lanvenex.aiagent.base.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Many-to-many map: a key holds a set of values and a value may sit under several keys. A key
 * whose last value is removed is dropped. Not thread-safe; the getters return copies.
 */
public class M2MHashMap<K, V> {
    private final Map<K, Set<V>> mKeyToValues = new HashMap<>();
    private final Map<V, Set<K>> mValueToKeys = new HashMap<>();

    public void put(K key, V value) {
        add(mKeyToValues, key, value);
        add(mValueToKeys, value, key);
    }

    public void remove(K key, V value) {
        drop(mKeyToValues, key, value);
        drop(mValueToKeys, value, key);
    }

    /** Removes the value from every key; returns the keys it was under. */
    public Set<K> removeValue(V value) {
        Set<K> keys = mValueToKeys.remove(value);
        if (keys == null) {
            return new HashSet<>();
        }
        for (K key : keys) {
            drop(mKeyToValues, key, value);
        }
        return keys;
    }

    public boolean containsKey(K key) {
        return mKeyToValues.containsKey(key);
    }

    public Set<V> getValueSet(K key) {
        Set<V> values = mKeyToValues.get(key);
        return values == null ? null : new HashSet<>(values);
    }

    public Set<K> keySet() {
        return new HashSet<>(mKeyToValues.keySet());
    }

    private static <A, B> void add(Map<A, Set<B>> map, A a, B b) {
        Set<B> set = map.get(a);
        if (set == null) {
            set = new HashSet<>();
            map.put(a, set);
        }
        set.add(b);
    }

    private static <A, B> void drop(Map<A, Set<B>> map, A a, B b) {
        Set<B> set = map.get(a);
        if (set != null) {
            set.remove(b);
            if (set.isEmpty()) {
                map.remove(a);
            }
        }
    }
}
