/*
 * Queries vivo's FtFeature class by reflection for the VIVO_NOTCH feature flag and returns its
 * answer. Where the class cannot be loaded, the exception is caught and the result is false.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Method;

public class ScreenNotchImplVivo implements ScreenNotchAdapter {
    private static final String TAG = "ScreenNotchImplOV";

 	/**
 	 * vivo 圆角
 	 */
 	public static final int VIVO_FILLET = 0x00000008;
 	/**
 	 * vivo 刘海
 	 */
 	public static final int VIVO_NOTCH = 0x00000020; 	
 	@Override
 	public boolean hasNotch(Context context) {
 		try {
     		Class<?> FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
            // A null result would fail unboxing. Like every other exception, that failure is
            // caught and reported as no notch.
            return (Boolean)isFeatureSupport.invoke(FtFeature, VIVO_NOTCH);
 		}
 		catch (Throwable ignored) {
            Log.e(TAG, "hasNotch error, false");
 			return false;
 		}
 	}
 }
