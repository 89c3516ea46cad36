package com.tencent.wework.common.thread;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fluent reflective access to non-public members, for the thread pool wrappers that must reach
 * into FutureTask:
 *
 * <pre>
 * ReflectionHelper.of(FutureTask.class).field("EXCEPTIONAL").get(null);
 * ReflectionHelper.instance(task).field("state").get();
 * ReflectionHelper.instance(task).method("set", Object.class).args(value).invoke();
 * </pre>
 *
 * Members are looked up on the class and then its superclasses, made accessible, and cached per
 * class and name. Lookup and access failures are thrown as checked exceptions.
 */
final class ReflectionHelper {

    private static final ConcurrentHashMap<String, Field> sFields = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Method> sMethods = new ConcurrentHashMap<>();

    private ReflectionHelper() {
    }

    /** Access to the static members of the class (and, with an explicit target, instance ones). */
    static RetrofitCache of(Class<?> clazz) {
        return new RetrofitCache(clazz, null);
    }

    /** Access to the members of the object, looked up from its runtime class. */
    static RetrofitCache instance(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        return new RetrofitCache(target.getClass(), target);
    }

    /** The class and (optional) target the member references are taken from. */
    static final class RetrofitCache {
        private final Class<?> mClass;
        private final Object mTarget;

        RetrofitCache(Class<?> clazz, Object target) {
            mClass = clazz;
            mTarget = target;
        }

        FieldRef field(String name) throws NoSuchFieldException {
            String key = mClass.getName() + "#" + name;
            Field field = sFields.get(key);
            if (field == null) {
                field = findField(mClass, name);
                field.setAccessible(true);
                sFields.put(key, field);
            }
            return new FieldRef(field, mTarget);
        }

        MethodRef method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
            StringBuilder key = new StringBuilder(mClass.getName()).append('#').append(name);
            for (Class<?> type : parameterTypes) {
                key.append(',').append(type.getName());
            }
            Method method = sMethods.get(key.toString());
            if (method == null) {
                method = findMethod(mClass, name, parameterTypes);
                method.setAccessible(true);
                sMethods.put(key.toString(), method);
            }
            return new MethodRef(method, mTarget);
        }
    }

    static final class FieldRef {
        private final Field mField;
        private final Object mTarget;

        FieldRef(Field field, Object target) {
            mField = field;
            mTarget = target;
        }

        /** The value on the bound target (null for a static field reached through of()). */
        Object get() throws IllegalAccessException {
            return mField.get(mTarget);
        }

        /** The value on the given target; null for a static field. */
        Object get(Object target) throws IllegalAccessException {
            return mField.get(target);
        }

        void set(Object value) throws IllegalAccessException {
            mField.set(mTarget, value);
        }
    }

    static final class MethodRef {
        private final Method mMethod;
        private final Object mTarget;
        private Object[] mArgs = new Object[0];

        MethodRef(Method method, Object target) {
            mMethod = method;
            mTarget = target;
        }

        MethodRef args(Object... args) {
            mArgs = args == null ? new Object[0] : args;
            return this;
        }

        /** Calls the method; an exception it throws is rethrown as it is when unchecked. */
        Object invoke() throws IllegalAccessException, InvocationTargetException {
            try {
                return mMethod.invoke(mTarget, mArgs);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
        }
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
