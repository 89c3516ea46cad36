/*
 * Reads the device's required OpenGL ES version from the ActivityManager configuration on first
 * use, then logs it and caches it in sGLVersion, but the method always returns the constant 2.
 */
package com.tencent.mm.plugin.voip.video;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class OpenGLHelper {
    private static final String TAG = "OpenGLHelper";
    private static int sGLVersion = 0;

    public static int getGLVersion() {
        // sGLVersion stays 0 when the configuration info is null, so the lookup and log repeat on
        // every later call.
        if (0 == sGLVersion) {
            ConfigurationInfo info = ((ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE))
                    .getDeviceConfigurationInfo();
            if (info != null) {
                Log.w(TAG, "getGLVersion major.minor: ", Integer.valueOf(info.reqGlEsVersion));
                sGLVersion = info.reqGlEsVersion;
            }
        }
        return 2;
    }
}
