/*
 * Reads the MIUI property ro.miui.notch through the hidden SystemProperties class by reflection
 * and reports a notch only when the value equals 1. A missing property yields the default 0, and
 * any reflection failure is logged and treated as no notch.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Method;

public class ScreenNotchImplMIUI implements ScreenNotchAdapter {
    private static final String TAG = "ScreenNotchImplMIUI";

 	@Override
 	public boolean hasNotch(Context context) {
 		try {
 	        Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            int notch = (int)getInt.invoke(systemProperties, "ro.miui.notch", 0);
            return notch == 1;
 		}
 		catch (Throwable ignored) {
            Log.e(TAG, "hasNotch error, false");
 			return false;
 		}
 	}
 }
