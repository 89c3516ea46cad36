package com.tencent.wecomponent;

import com.tencent.wecomponent.annotation.ImplApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the component library's service registry. A service is the instance registered
 * for its interface, or else one instance of the class the registration (or the interface's
 * ImplApi annotation) names, made on first use with its no-argument constructor and kept.
 */
public final class MK {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> IMPL_NAMES = new ConcurrentHashMap<>();

    private MK() {
    }

    public static <T> void registerService(Class<T> api, T service) {
        SERVICES.put(api, service);
    }

    /** Binds the interface to the implementation class named in full; it is made on first use. */
    public static void registerService(Class<?> api, String implClassName) {
        IMPL_NAMES.put(api, implClassName);
        SERVICES.remove(api);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> api) {
        Object service = SERVICES.get(api);
        if (service != null) {
            return (T) service;
        }
        synchronized (SERVICES) {
            service = SERVICES.get(api);
            if (service == null) {
                service = create(api);
                SERVICES.put(api, service);
            }
        }
        return (T) service;
    }

    private static Object create(Class<?> api) {
        String implName = IMPL_NAMES.get(api);
        if (implName == null) {
            ImplApi binding = api.getAnnotation(ImplApi.class);
            if (binding == null) {
                throw new IllegalStateException("no implementation registered for " + api.getName());
            }
            implName = binding.name();
        }
        try {
            Class<?> implClass = Class.forName(implName, true, api.getClassLoader());
            return api.cast(implClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("cannot make " + implName + " for " + api.getName(), e);
        }
    }
}
