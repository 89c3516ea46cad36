package com.tencent.wework.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the app's services. A service is found under each interface (and superclass)
 * of the service kind it implements; a later service of the same kind replaces an earlier one
 * only when its priority is not lower.
 */
public final class API {

    private static final Map<Class<?>, Service> sServices = new HashMap<>();

    private API() {
    }

    public static synchronized void addService(Service service) {
        if (service == null) {
            return;
        }
        for (Class<?> type = service.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            register(type, service);
            for (Class<?> face : type.getInterfaces()) {
                registerInterface(face, service);
            }
        }
    }

    private static void registerInterface(Class<?> face, Service service) {
        if (!Service.class.isAssignableFrom(face)) {
            return;
        }
        register(face, service);
        for (Class<?> parent : face.getInterfaces()) {
            registerInterface(parent, service);
        }
    }

    private static void register(Class<?> type, Service service) {
        if (type == Service.class) {
            return;
        }
        Service old = sServices.get(type);
        if (old == null || service.getPriority() >= old.getPriority()) {
            sServices.put(type, service);
        }
    }

    /** The service of the kind, or null when none was added. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        return (T) sServices.get(type);
    }
}
