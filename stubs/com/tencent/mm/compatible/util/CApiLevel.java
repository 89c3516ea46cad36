// Stand-in for the mini-program runtime's API-level check.
package com.tencent.mm.compatible.util;

public final class CApiLevel {
    private CApiLevel() {
    }

    public static boolean versionBelow(int level) {
        return android.os.Build.VERSION.SDK_INT < level;
    }
}
