// Stand-in for the mini-program runtime's registry of customizations: one implementation per interface.
package com.tencent.luggage.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Luggage {
    private static final Map<Class<?>, Object> CUSTOMIZES = new ConcurrentHashMap<>();

    private Luggage() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ICustomize> T customize(Class<T> type) {
        return (T) CUSTOMIZES.get(type);
    }

    public static <T extends ICustomize> void registerCustomize(Class<T> type, T implementation) {
        if (implementation == null) {
            CUSTOMIZES.remove(type);
        } else {
            CUSTOMIZES.put(type, implementation);
        }
    }
}
