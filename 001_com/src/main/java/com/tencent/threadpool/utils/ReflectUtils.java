/*
 * Static helpers that build a fresh ReflectFiled or ReflectMethod for a class and member name on
 * every call, then delegate the read, write or invoke to it. Results are cast to whatever type the
 * caller assigns them to, so a wrong type shows up as a ClassCastException at the call site, not
 * here. All methods except invokeWithoutThrow propagate exceptions.
 */
package com.tencent.threadpool.utils;

import com.tencent.threadpool.Printer;

/**
 * 反射工具类
 */
public class ReflectUtils {

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<?> clazz, String fieldName) throws Exception {
        ReflectFiled field = new ReflectFiled(clazz, fieldName);
        return (T) field.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<?> clazz, String fieldName, Object obj) throws Exception {
        ReflectFiled field = new ReflectFiled(clazz, fieldName);
        return (T) field.get(obj);
    }

    public static boolean set(Class<?> clazz, String fieldName, Object value) throws Exception {
        ReflectFiled field = new ReflectFiled(clazz, fieldName);
        return field.set(value);
    }

    public static boolean set(Class<?> clazz, String fieldName, Object obj, Object value) throws Exception {
        ReflectFiled field = new ReflectFiled(clazz, fieldName);
        return field.set(obj, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invoke(Class<?> clazz, String methodName, Object obj, Object... params) throws Exception {
        ReflectMethod method = new ReflectMethod(clazz, methodName);
        return (T) method.invoke(obj, params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeWithoutThrow(Class<?> clazz, String methodName, Class<?>[] paramType, Object obj, Object... params) {
        try {
            ReflectMethod method = new ReflectMethod(clazz, methodName, paramType);
            return (T) method.invoke(obj, params);
        } catch (Exception e) {
            Printer.Console.e("ReflectUtils", e.toString());
        }
        return null;
    }

}
