/*
 * Asks Huawei's HwNotchSizeUtil, loaded by reflection, whether the screen has a notch. Any
 * failure, including the class being absent on other ROMs, is logged and answered as false.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Method;

public class ScreenNotchImplEMUI implements ScreenNotchAdapter {
    private static final String TAG = "ScreenNotchImplEMUI";

 	@Override
 	public boolean hasNotch(Context context) {
 		try {
     		Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean)get.invoke(HwNotchSizeUtil);
 		}
 		catch (Throwable ignored) {
            Log.e(TAG, "hasNotch error, false");
 			return false;
 		}
 	}
 }
