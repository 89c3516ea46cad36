// Stand-in helper shared by the vendor cutout checks of the mini-program runtime: asks the activity window for a display cutout.
package com.tencent.mm.sdk.vendor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class CutOut {
    private CutOut() {
    }

    static boolean hasCutOut(Context context) {
        Activity activity = com.tencent.mm.sdk.system.AndroidContextUtil.castActivityOrNull(context);
        if (activity == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        android.view.WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
