/*
 * Tells whether step counting can be used: the API level must be KitKat or higher and the device
 * must declare the step-counter feature. Both values are logged on each call.
 */
package com.tencent.wework.stepcounter.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tencent.wework.common.utils.WwLog;

public class StepCounterUtils {

    private static String TAG = "StepCountUtils";

    /**
     * 是否支持step sensor
     */
    public static boolean isKitkatWithStepSensor(Context context) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        boolean isSupportStepCounter = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);

        WwLog.log(Log.INFO, TAG, "api:" + currentApiVersion + ", isSupportStepCounter:" + isSupportStepCounter);
        return currentApiVersion >= Build.VERSION_CODES.KITKAT && isSupportStepCounter;
    }
}
