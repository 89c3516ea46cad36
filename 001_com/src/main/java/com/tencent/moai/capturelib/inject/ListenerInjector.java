/*
 * Base for listener hooks: the constructor reads a view's current listener by reflection and keeps
 * it for forwarding, and inject then writes this object into the same field. Construction must
 * come before inject, since inject relies on listenerField set during the lookup. For View itself
 * the field lives in the object held by mListenerInfo; for other classes it is read directly on
 * the view.
 */
package com.tencent.moai.capturelib.inject;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 反射注入Android 事件监听器，负责在运行期注入View 的额外动作，以实现事件的监听
 */
public abstract class ListenerInjector {

    private static final String TAG = "ListenerInjector";
    /**
     * Resolved once in the static block; stays null if View has no accessible mListenerInfo, which
     * sends every lookup down the direct-field path.
     */
    private static Field fieldListenerInfo;
    private final Class viewClz;
    /**
     * The target view.
     */
    protected final View targetView;
    /**
     * The original listener.
     */
    protected Object listener;
    /**
     * The field holding the listener.
     */
    protected Field listenerField;

    /**
     * Cache of listener fields by name.
     */
    private static HashMap<String, Field> fieldMap = new HashMap<String, Field>();

    static {
        try {
            fieldListenerInfo = View.class.getDeclaredField("mListenerInfo");
            fieldListenerInfo.setAccessible(true);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to initialize listener info", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Failed to initialize listener info", e);
        }
    }

    /**
     * Init inject listener with hooking legacy listener.
     */
    protected ListenerInjector(View view, Class viewClz, Class listenerClz) {
        this.targetView = view;
        this.viewClz = viewClz;

        try {
            // Virtual call from the constructor, so subclass overrides run before subclass field
            // initializers; any failure only logs and leaves listener null.
            listener = getListener(view, viewClz, listenerClz);

            if (listener != null) {
                // If the field already holds an injector from an earlier hook, its saved listener
                // is taken instead, repeatedly, so forwarding reaches the app's own listener
                // rather than another injector.
                while (listener instanceof ListenerInjector) {
                    listener = ((ListenerInjector) listener).listener;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Couldn't get original listener", e);
        }
    }

    protected Object getListener(View view, Class viewClz, Class listenerClz)
            throws IllegalAccessException, NoSuchFieldException {
        // The field name comes from the interface's simple name: View.OnClickListener gives
        // mOnClickListener.
        String listenerName = "m" + listenerClz.getSimpleName();
        // The cache is static and keyed only by that derived name, so a Field resolved once is
        // reused for later views.
        listenerField = fieldMap.get(listenerName);

        if (viewClz.getName().equals("android.view.View")
                && fieldListenerInfo != null) {
            Object listenerInfo = fieldListenerInfo.get(view);
            // A view whose listener-info object is still null has no such listener, so null is
            // returned.
            if (listenerInfo != null) {

                if (listenerField == null) {
                    listenerField = listenerInfo.getClass().getDeclaredField(listenerName);
                    listenerField.setAccessible(true);
                    fieldMap.put(listenerName, listenerField);
                }
                return listenerField.get(listenerInfo);
            } else {
                return null;
            }
        } else {
            if (listenerField == null) {
                listenerField = viewClz.getDeclaredField(listenerName);
                listenerField.setAccessible(true);
                fieldMap.put(listenerName, listenerField);
            }

            return listenerField.get(view);
        }
    }

    /**
     * Inject the listener actually.
     */
    public void inject() {
        // No field was resolved, either because the lookup failed or because a subclass's
        // getListener does not set it, so there is nothing to write.
        if (listenerField == null) {
            return;
        }
        try {
            if (viewClz.getName().equals("android.view.View")
                    && fieldListenerInfo != null) {
                Object listenerInfo = fieldListenerInfo.get(targetView);
                if (listenerInfo == null) {
                    return;
                }
                // Replaces the original in the listener-info object; if that object is null no
                // write happens.
                listenerField.set(listenerInfo, this);
            } else {
                listenerField.set(targetView, this);
            }
        } catch (IllegalAccessException e) {
            Log.d(TAG, "failed to inject listener");
        }
    }

}
