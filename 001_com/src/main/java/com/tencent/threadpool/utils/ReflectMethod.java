package com.tencent.threadpool.utils;

import java.lang.reflect.Method;

/**
 * A method found on a class or its superclasses, by name alone or by name and parameter types,
 * made accessible.
 */
public class ReflectMethod {

    private final Method method;

    public ReflectMethod(Class<?> clazz, String methodName) throws NoSuchMethodException {
        Method found = null;
        for (Class<?> c = clazz; c != null && found == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    found = m;
                    break;
                }
            }
        }
        if (found == null) {
            throw new NoSuchMethodException(clazz.getName() + "." + methodName);
        }
        found.setAccessible(true);
        method = found;
    }

    public ReflectMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes) throws NoSuchMethodException {
        Method found = null;
        for (Class<?> c = clazz; c != null && found == null; c = c.getSuperclass()) {
            try {
                found = c.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        if (found == null) {
            throw new NoSuchMethodException(clazz.getName() + "." + methodName);
        }
        found.setAccessible(true);
        method = found;
    }

    public Object invoke(Object obj, Object... params) throws Exception {
        return method.invoke(obj, params);
    }
}
