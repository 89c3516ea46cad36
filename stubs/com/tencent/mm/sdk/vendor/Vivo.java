// Stand-in for the mini-program runtime's Vivo display-cutout check, read from the window insets.
package com.tencent.mm.sdk.vendor;

import android.content.Context;

public final class Vivo {
    private Vivo() {
    }

    public static boolean vivohasCutOut(Context context) {
        return CutOut.hasCutOut(context);
    }
}
