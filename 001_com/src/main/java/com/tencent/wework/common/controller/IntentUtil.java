/*
 * Copies selected extras from an activity's launch intent into an outgoing intent when the target
 * class is the activity's own class or a subclass, using key lists built from IntentExtra
 * annotations.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.WwLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Collects, as key names, the values of static public fields marked IntentExtra with
     * transitive set; any error stops the scan and returns the keys found so far.
     */
    public static LinkedList<String> genTransitiveExtra(Class<?> clz) {
        LinkedList<String> result = new LinkedList<String>();
        try {
            Field[] fields = clz.getFields();
            for (Field field : fields) {
                IntentExtra intentExtra = field.getAnnotation(IntentExtra.class);
                if (intentExtra != null && intentExtra.transitive()) {
                    result.add(field.get(null).toString());
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * inActivity 的 getIntent() 可能为null
     */
    public static void transform(Activity inActivity, Intent outIntent, LinkedList<String> whiteList) {
        if (inActivity == null || outIntent == null) {
            return;
        }
        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }
        Intent intent = inActivity.getIntent();
        if (intent == null) {
            return;
        }

        try {
            // The target is tested by creating an instance through its no-argument constructor; a
            // missing component or a failed instantiation goes to the catch.
            Object outContext =
                    Class.forName(outIntent.getComponent().getClassName()).newInstance();
            if (inActivity.getClass().isInstance(outContext)) {
                Bundle outExtras = outIntent.getExtras();
                if (outExtras == null) {
                    outExtras = new Bundle();
                }
                Bundle inExtras = new Bundle(intent.getExtras());

                // Keys are copied to a list first so that removing from the bundle does not
                // disturb the iteration; the kept keys overwrite same-named extras already on
                // outIntent.
                for (String key : new ArrayList<String>(inExtras.keySet())) {
                    if (whiteList.contains(key)) {
                        continue;
                    }
                    inExtras.remove(key);
                }
                outExtras.putAll(inExtras);
                setExtras(outIntent, outExtras);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "transform err:", e);
        }

    }

    /**
     * Writes the bundle straight into the intent's mExtras field by reflection, replacing the
     * reference instead of merging.
     */
    public static void setExtras(Intent intent, Bundle flatBundle) {
        ReflecterHelper.setPropertyNoThrowable(intent, "mExtras", flatBundle);
    }
}
