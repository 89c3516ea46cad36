/*
 * Bit-mask helpers for platform flags. Each platform is one bit, and a value may combine several.
 */
package com.tencent.wework.util;

public class RemoteCtrlUtil {
    private static final String TAG = "RemoteCtrlUtil";
    public interface PlatformFlag {
        int UNKNOWN_AS_ALL = 0x00;    // 未知当做全平台
        int WINDOWS = 0x01;
        int MAC_OS = 0x02;
        int IOS = 0x04;
        int ANDROID = 0x08;
        int ALL = 0x0F;
    }

    public static final boolean isInnerCustomerServiceSupport = false;

    /**
     * Tests only the ANDROID bit; for example 0x0A (Mac plus Android) gives true.
     */
    public static boolean isAndroidPlatform(int flag) {
        return (flag & PlatformFlag.ANDROID) != 0;
    }

    public static boolean isMobilePlatform(int flag) {
        // True if either mobile bit is set; 0x04 (iOS alone) gives true.
        return (flag & (PlatformFlag.IOS | PlatformFlag.ANDROID)) != 0;
    }

    /**
     * True only for 0 or exactly 0x0F; 0x0E gives false even though three bits are set.
     */
    public static boolean isAllPlatform(int flag) {
        return PlatformFlag.UNKNOWN_AS_ALL == flag || PlatformFlag.ALL == flag;
    }

    public static boolean isInWhiteList() {
        return false;
    }
}
