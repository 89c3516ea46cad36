package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the hot-patch loader's reflection helper: finds the process's ActivityThread and
 * the fields of an object.
 */
public class ShareReflectUtil {

    /**
     * The current ActivityThread; when the static accessor gives none, the one held by the
     * context's loaded APK.
     */
    public static Object getActivityThread(Context context, Class<?> activityThreadClass) {
        try {
            if (activityThreadClass == null) {
                activityThreadClass = Class.forName("android.app.ActivityThread");
            }
            Method current = activityThreadClass.getMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null && context != null) {
                Field loadedApkField = findField(context, "mLoadedApk");
                Object loadedApk = loadedApkField.get(context);
                Field activityThreadField = findField(loadedApk, "mActivityThread");
                activityThread = activityThreadField.get(loadedApk);
            }
            return activityThread;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The named field of the instance's class or of a superclass, made accessible. */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }
}
