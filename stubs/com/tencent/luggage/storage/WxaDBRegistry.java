// Stand-in for the mini-program runtime's storage registry: one instance of each storage class.
package com.tencent.luggage.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WxaDBRegistry {
    private static final Map<Class<?>, Object> STORAGES = new ConcurrentHashMap<>();

    private WxaDBRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getStorage(Class<T> type) {
        return (T) STORAGES.computeIfAbsent(type, k -> {
            try {
                return k.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + k, e);
            }
        });
    }
}
