package com.tencent.wecall.voip.utils;

import android.os.Build;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The ARM architecture level and the cores of this phone, from the ABIs it runs.
 */
public class CpuFeatures {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    private static boolean hasAbi(String abi) {
        for (String supported : Build.SUPPORTED_ABIS) {
            if (abi.equals(supported)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isArmv8() {
        return hasAbi("arm64-v8a");
    }

    public static boolean isArmv7() {
        return isArmv8() || hasAbi("armeabi-v7a");
    }

    public static boolean isArmv6() {
        return isArmv7() || hasAbi("armeabi");
    }

    /** The number of cores the system has, or the ones the VM sees when that cannot be read. */
    public static int getNumCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> CPU_DIR.matcher(name).matches());
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }
}
