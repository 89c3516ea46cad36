package com.tencent.youtu.sdkkitframework.framework;

/**
 * Stand-in for the face liveness SDK's pipeline configuration helper. The engine is not available
 * here, so no work mode has pipeline states.
 */
public class YtSDKKitConfigHelper {

    public static String[] getPipleStateNames(YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode) {
        return new String[0];
    }
}
