// Stand-in for the mini-program runtime's context helpers.
package com.tencent.mm.sdk.system;

import android.app.Activity;
import android.content.Context;

public final class AndroidContextUtil {
    private AndroidContextUtil() {
    }

    public static Activity castActivityOrNull(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
