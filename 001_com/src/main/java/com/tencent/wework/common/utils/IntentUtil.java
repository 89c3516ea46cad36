/*
 * Carries selected extras from the current activity's launch intent into a new intent when that
 * intent starts the same activity class or a subclass of it. genTransitiveExtra collects the keys
 * to keep from annotated constants, and transform merges the matching extras and installs the
 * bundle by reflection.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.controller.IntentExtra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    public static LinkedList<String> genTransitiveExtra(Class<?> cls) {
        LinkedList<String> transitiveKeys = new LinkedList<>();
        try {
            for (Field field : cls.getFields()) {
                // Reads static field values through field.get(null); any exception stops the scan
                // and returns the keys gathered so far.
                if (field.getAnnotation(IntentExtra.class) != null && field.getAnnotation(IntentExtra.class).transitive()) {
                    transitiveKeys.add(field.get(null).toString());
                }
            }
        } catch (Throwable e) {
        }
        return transitiveKeys;
    }

    public static void transform(Activity activity, Intent intent, LinkedList<String> keptKeys) {
        if (activity == null || intent == null || keptKeys == null || keptKeys.isEmpty()) {
            return;
        }
        Intent launchIntent = activity.getIntent();
        if (launchIntent == null) {
            return;
        }
        try {
            // Instantiates the target class only to test it against the current activity's class;
            // a missing component or a failed instantiation is caught and logged.
            Object target = Class.forName(intent.getComponent().getClassName()).newInstance();
            if (activity.getClass().isInstance(target)) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                // Works on a copy of the launch extras and drops every key not in keptKeys; putAll
                // then overrides any same-named extras already in the new intent.
                Bundle carried = new Bundle(launchIntent.getExtras());
                for (String key : new ArrayList<>(carried.keySet())) {
                    if (!keptKeys.contains(key)) {
                        carried.remove(key);
                    }
                }
                extras.putAll(carried);
                setExtras(intent, extras);
            }
        } catch (Throwable th) {
            Log.w(TAG, "transform err:", th);
        }
    }

    public static void setExtras(Intent intent, Bundle bundle) {
        ReflecterHelper.setPropertyNoThrowable(intent, "mExtras", bundle);
    }
}
