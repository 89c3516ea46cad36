package com.tencent.threadpool.utils;

import java.lang.reflect.Field;

/**
 * A field found by name on a class or its superclasses, made accessible.
 */
public class ReflectFiled {

    private final Field field;

    public ReflectFiled(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        Field found = null;
        for (Class<?> c = clazz; c != null && found == null; c = c.getSuperclass()) {
            try {
                found = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        if (found == null) {
            throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
        }
        found.setAccessible(true);
        field = found;
    }

    /**
     * The value of a static field.
     */
    public Object get() throws IllegalAccessException {
        return field.get(null);
    }

    public Object get(Object obj) throws IllegalAccessException {
        return field.get(obj);
    }

    public boolean set(Object value) throws IllegalAccessException {
        return set(null, value);
    }

    public boolean set(Object obj, Object value) throws IllegalAccessException {
        field.set(obj, value);
        return true;
    }
}
