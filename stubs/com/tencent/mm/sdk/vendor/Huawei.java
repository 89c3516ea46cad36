// Stand-in for the mini-program runtime's Huawei display-cutout check, read from the window insets.
package com.tencent.mm.sdk.vendor;

import android.content.Context;

public final class Huawei {
    private Huawei() {
    }

    public static boolean huaweihasCutOut(Context context) {
        return CutOut.hasCutOut(context);
    }
}
