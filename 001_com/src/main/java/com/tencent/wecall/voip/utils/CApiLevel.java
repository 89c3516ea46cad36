package com.tencent.wecall.voip.utils;

import android.os.Build;

public class CApiLevel {
    public static boolean versionNotBelow(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean versionBelow(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }
}
