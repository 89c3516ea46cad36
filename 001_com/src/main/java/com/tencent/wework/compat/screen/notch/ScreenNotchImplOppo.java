/*
 * Reads the property ro.oppo.screen.heteromorphism through the hidden SystemProperties class by
 * reflection and treats a positive integer value as a notch.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Method;

public class ScreenNotchImplOppo implements ScreenNotchAdapter {
    private static final String TAG = "ScreenNotchImplOppo";

 	@Override
 	public boolean hasNotch(Context context) {
 		try {
 	        Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("get", String.class, int.class);

            // Any failure in the method lookup, the String cast or the integer parse is caught
            // below and answered as false.
            String ret = (String)getInt.invoke(systemProperties, "ro.oppo.screen.heteromorphism", 0);
            return Integer.parseInt(ret) > 0;
 		}
 		catch (Throwable ignored) {
            Log.e(TAG, "hasNotch error, false");
 			return false;
 		}
 	}
 }
