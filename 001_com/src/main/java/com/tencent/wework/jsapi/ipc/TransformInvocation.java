/*
 * Calls one Transform job by reflection. It feeds the job the values of the Tuple stored in MMKV
 * under composeId and stores the job's return value back under the same key. The job's first
 * declared method is the entry point, cached per class in an LRU of 20 entries. Jobs without an
 * instance are built from their first declared constructor with default arguments. Every outcome,
 * exceptions included, comes back as a promise.
 */
package com.tencent.wework.jsapi.ipc;

import android.util.LruCache;

import com.tencent.wework.foundation.callback.CgiError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jdeferred.Promise;

import org.jdeferred.DonePipe;
import org.jdeferred.impl.DeferredObject;

/**
 * 业务任务反射调用之对象
 */
class TransformInvocation {

    private static LruCache<Class<? extends Transform>, Method> methodPools = new LruCache<>(20);

    private final String composeId;

    public TransformInvocation(String composeId) {
        this.composeId = composeId;
    }

    public Promise<String, CgiError, Void> invoke(
            Class<? extends Transform> job,
            Transform jobInst) {
        try {
            // 创建默认的 task 实例;
            if (null == jobInst) {
                jobInst = createDefaultInstance(job);
            }

            // 获取 method 对象
            Method method = findMethod(job);
            if (null == method) {
                throw new IllegalStateException("cannot findMethod:" + job.getName());
            }

            // The stored Tuple's values become the method arguments in order. Example: a previous
            // job that returned Tuple.make(1, "x") makes this call method(1, "x").
            final Object ret = method.invoke(
                    jobInst,
                    Tuple.unmarshallFromMMKV(this.composeId).objects);

            // When the job returns a Promise, its resolved value is stored only after it resolves,
            // and its rejection passes through unchanged.
            if (ret instanceof Promise) {
                return ((Promise<Object, CgiError, Object>) ret)
                        .then(new DonePipe<Object, String, CgiError, Void>() {
                            @Override
                            public Promise<String, CgiError, Void> pipeDone(Object result) {
                                Tuple.make(result).marshallToMMKV(composeId);
                                return new DeferredObject<String, CgiError, Void>().resolve("ok");
                            }
                        });
            }

            // Tuple.make keeps a returned Tuple as is, so a job can hand several values to the
            // next one. Any other value, null included, is stored as a single-element Tuple.
            Tuple.make(ret).marshallToMMKV(this.composeId);
            return new DeferredObject<String, CgiError, Void>().resolve("ok");
        } catch (Throwable e) {
            // Reflection failures, a missing method and exceptions thrown by the job all become a
            // rejection with code -1 and the exception message.
            return new DeferredObject<String, CgiError, Void>()
                    .reject(CgiError.makeReturn(-1, e.getMessage()));
        }
    }

    /**
     * 用第一个声明的构造函数及默认参数值创建实例
     *
     * @return 创建的对象
     * @param job class
     */
    private static Transform createDefaultInstance(Class<? extends Transform> job)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        final Constructor<?> constructor = job.getDeclaredConstructors()[0];
        constructor.setAccessible(true);

        // Each parameter gets a zero-like value: numbers get 0, boolean gets false, char gets 'c'
        // and references get null. Example: a constructor (int, String, boolean) is called with
        // (0, null, false).
        final Class<?>[] parameterTypes = constructor.getParameterTypes();
        final Object[] parameters = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            final Class<?> parameterType = parameterTypes[i];
            if (parameterType.isPrimitive()) {
                if (int.class == parameterType) {
                    parameters[i] = 0;
                } else if (boolean.class == parameterType) {
                    parameters[i] = false;
                } else if (long.class == parameterType) {
                    parameters[i] = 0L;
                } else if (float.class == parameterType) {
                    parameters[i] = 0.0f;
                } else if (byte.class == parameterType) {
                    parameters[i] = (byte) 0;
                } else if (double.class == parameterType) {
                    parameters[i] = 0d;
                } else if (char.class == parameterType) {
                    parameters[i] = 'c';
                } else if (short.class == parameterType) {
                    parameters[i] = (short) 0;
                }

            } else {
                parameters[i] = null;
            }
        }

        return (Transform) constructor.newInstance(parameters);
    }

    /**
     * 通过缓存获取业务类声明的第一个方法
     */
    private static Method findMethod(Class<? extends Transform> job) {
        Method ret = methodPools.get(job);
        // A class with no declared methods is not cached and yields null, which invoke turns into
        // an IllegalStateException.
        if (null != ret) {
            return ret;
        }

        // 取第一个声明的方法
        Method[] methods = job.getDeclaredMethods();
        if (methods.length > 0) {
            ret = methods[0];
            ret.setAccessible(true);
            methodPools.put(job, ret);
        }
        return ret;
    }
}
