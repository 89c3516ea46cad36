package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.lanvenex.aiagent.base.log.ALog;

import java.lang.reflect.Method;

/**
 * Stores binder interfaces in a Bundle as their IBinder and turns them back through the
 * interface's Stub.asInterface.
 */
class BinderValue {
    private static final String TAG = "BinderValue";

    static void putIInterfaceToBundle(Bundle bundle, String key, IInterface value) {
        bundle.putBinder(key, value != null ? value.asBinder() : null);
    }

    @SuppressWarnings("unchecked")
    static <T> T getIInterfaceFromBundle(Bundle bundle, String key, Class<T> type) {
        IBinder binder = bundle.getBinder(key);
        if (binder == null) {
            return null;
        }
        try {
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            return (T) asInterface.invoke(null, binder);
        } catch (Exception e) {
            ALog.e(TAG, "getIInterfaceFromBundle " + type + " error: " + e, e);
            return null;
        }
    }
}
