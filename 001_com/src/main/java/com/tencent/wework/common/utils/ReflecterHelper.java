package com.tencent.wework.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Reads and writes fields that the framework does not expose, found on the class or its
 * superclasses. A failed lookup throws IllegalStateException, except in the NoThrowable form.
 * setClass picks the class that getField then reads from.
 */
public class ReflecterHelper {

    private static final String TAG = "ReflecterHelper";
    private static Class<?> sClass;

    public static void setClass(String className) {
        try {
            sClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Field getField(String fieldName) {
        return findField(sClass, fieldName);
    }

    public static Object getProperty(Object owner, String fieldName) {
        try {
            return findField(owner.getClass(), fieldName).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The int field of the owner, or defaultValue when it cannot be read. */
    public static int getIntValue(Object owner, String fieldName, int defaultValue) {
        try {
            return findField(owner.getClass(), fieldName).getInt(owner);
        } catch (Exception e) {
            WwLog.w(TAG, "getIntValue", fieldName, e);
            return defaultValue;
        }
    }

    public static Object getStaticProperty(String className, String fieldName) {
        try {
            return findField(Class.forName(className), fieldName).get(null);
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setProperty(Object owner, String fieldName, Object value) {
        try {
            findField(owner.getClass(), fieldName).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPropertyNoThrowable(Object owner, String fieldName, Object value) {
        try {
            setProperty(owner, fieldName, value);
        } catch (Throwable t) {
            WwLog.w(TAG, "setPropertyNoThrowable", fieldName, t);
        }
    }

    public static void setStaticProperty(String className, String fieldName, Object value) {
        try {
            findField(Class.forName(className), fieldName).set(null, value);
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new instance of the class through its constructor whose parameters take the arguments. */
    public static Object newInstance(String className, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == args.length && accepts(types, args)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
            }
            throw new IllegalStateException("no constructor of " + className + " takes the arguments");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new instance of the class through its constructor of exactly these parameter types. */
    public static Object newInstance(String className, Object[] args, Class<?>[] parameterTypes) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the owner's method of that name without parameters (private ones too, up the class chain). */
    public static Object invokeMethod(Object owner, String methodName) {
        for (Class<?> clazz = owner.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                java.lang.reflect.Method method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(owner);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no method " + methodName + " in " + owner.getClass().getName());
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == short.class) return Short.class;
        return Character.class;
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + fieldName + " in " + clazz);
    }
}
