package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.aiagent.base.log.ALog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Client end of an RPCInterface object: a dynamic proxy of the interface whose calls go to the
 * remote RPCObject. A failed call returns the return type's default (null, 0, false), or, when
 * throwOnError is set, throws IllegalStateException with the error code.
 */
class RPCObjectProxy<T> implements InvocationHandler {
    private static final String TAG = "RPCObjectProxy";

    private final Context mContext;
    private final Class<?> mClazz;
    private final IPCCall mRemote;
    private final boolean mThrowOnError;
    private final T mProxyObject;

    @SuppressWarnings("unchecked")
    RPCObjectProxy(Context context, Class<?> clazz, IPCCall remote, boolean throwOnError) {
        mContext = context;
        mClazz = clazz;
        mRemote = remote;
        mThrowOnError = throwOnError;
        mProxyObject = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, this);
    }

    T getProxyObject() {
        return mProxyObject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "RPCObjectProxy{" + mClazz.getName() + "}";
            }
        }
        Class<?>[] paramTypes = method.getParameterTypes();
        Bundle params = RPCObjectTransform.methodParamsToBundle(mContext, paramTypes,
                args != null ? args : new Object[0]);
        IPCResult<Bundle> result = mRemote.call(RPCObject.methodKey(method), params, null);
        Class<?> returnType = method.getReturnType();
        if (!result.isSuccess()) {
            ALog.w(TAG, "invoke " + mClazz.getName() + "#" + method.getName() + " failed: " + result.code);
            if (mThrowOnError) {
                throw new IllegalStateException("IPC call " + method.getName() + " failed, code " + result.code);
            }
            return defaultValue(returnType);
        }
        if (returnType == void.class) {
            return null;
        }
        Bundle response = result.data;
        if (response == null || !response.containsKey("result")) {
            return defaultValue(returnType);
        }
        return RPCObjectTransform.getObjectFromBundle(mContext, response, "result", returnType,
                method.getGenericReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
