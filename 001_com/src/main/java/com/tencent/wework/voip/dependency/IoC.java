/*
 * Static registry mapping a class key to its implementation. The static block installs three
 * defaults at class load. A later install with the same key replaces the stored object. service()
 * looks up by the exact class used as key, so an object stored under its concrete class is not
 * found by its interface.
 */
package com.tencent.wework.voip.dependency;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

public final class IoC {
    @Nullable
    private static Context appcontext;
    private static final LinkedHashMap<Class, Object> services = new LinkedHashMap<Class, Object>();

    static {
        // The app's own implementations; an install for the same class replaces them.
        install(VoipAdapter.class, new VoipAdapterImpl());
        install(VoipDevice.class, new VoipDeviceImpl());
        install(VoipAccount.class, new VoipAccountImpl());
    }

    public static Context getApplicationContext(){
        return IoC.appcontext;
    }

    public static void setApplicationContext(Context appcontext) {
        // Keeps the application context of the given one; a null argument throws
        // NullPointerException.
        IoC.appcontext = appcontext.getApplicationContext();
    }

    /**
     * A missing key throws NullPointerException, which the catch turns into a RuntimeException, so
     * callers only see RuntimeException. The cast is unchecked.
     */
    public static <T> T service(Class<T> type) {
        try {
            Object impl = services.get(type);
            if(impl == null) {
                throw new NullPointerException("service not found with type:" + type.getCanonicalName());
            }
            return (T) impl;
        } catch (Exception e) {
            throw new RuntimeException("service error, caused by " + e.getCause());
        }
    }

    public static void install(Object impl) {
        // The runtime class becomes the key. An anonymous class is refused; the message points to
        // install(type, obj).
        Class clz = impl.getClass();
        if(clz.isAnonymousClass()) {
            throw new NullPointerException("install isAnonymousClass [" + clz.getCanonicalName() + "] fail, try install(type, obj) instead");
        }
        install(clz, impl);
    }

    public static <T> void install(Class<T> type, T impl) {
        services.put(type, impl);
    }
}
