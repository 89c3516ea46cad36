// Stand-in for the mini-program runtime's Oppo display-cutout check, read from the window insets.
package com.tencent.mm.sdk.vendor;

import android.content.Context;

public final class Oppo {
    private Oppo() {
    }

    public static boolean oppohasCutOut(Context context) {
        return CutOut.hasCutOut(context);
    }
}
