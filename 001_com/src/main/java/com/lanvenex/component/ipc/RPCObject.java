package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.log.ALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Server end of an RPCInterface object: a call names the method by its key (see methodKey), the
 * arguments come as RPCObjectTransform packed them, and the return value goes back under "result".
 */
class RPCObject<T> implements IPCCall {
    private static final String TAG = "RPCObject";

    private final Context mContext;
    private final Class<?> mClazz;
    private final T mObject;

    RPCObject(Context context, Class<?> clazz, T object) {
        mContext = context;
        mClazz = clazz;
        mObject = object;
    }

    T getObject() {
        return mObject;
    }

    /** name(paramType,paramType...), so overloads stay apart. */
    static String methodKey(Method method) {
        StringBuilder key = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                key.append(',');
            }
            key.append(types[i].getName());
        }
        return key.append(')').toString();
    }

    @NonNull
    @Override
    public IPCResult<Bundle> call(String method, Bundle params, IPCCall callback) {
        Method target = null;
        for (Method candidate : mClazz.getMethods()) {
            if (methodKey(candidate).equals(method)) {
                target = candidate;
                break;
            }
        }
        if (target == null) {
            ALog.w(TAG, "call " + mClazz.getName() + "#" + method + ", but not such method");
            return IPCResult.ofError(302);
        }
        try {
            Object[] args = RPCObjectTransform.bundleToMethodParams(mContext, params, target.getParameterTypes(),
                    target.getGenericParameterTypes());
            Object ret = target.invoke(mObject, args);
            Bundle response = new Bundle();
            if (target.getReturnType() != void.class && ret != null) {
                RPCObjectTransform.putObjectToBundle(mContext, response, "result", target.getReturnType(), ret);
            }
            return IPCResult.of(0, response);
        } catch (InvocationTargetException e) {
            ALog.e(TAG, "call " + method + " threw: " + e.getCause(), e.getCause());
            return IPCResult.ofError(303);
        } catch (Exception e) {
            ALog.e(TAG, "call " + method + " error: " + e, e);
            return IPCResult.ofError(303);
        }
    }
}
