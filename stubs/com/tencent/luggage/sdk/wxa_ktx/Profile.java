// Stand-in for the mini-program runtime's timing helper: runs a block and logs how long it took.
package com.tencent.luggage.sdk.wxa_ktx;

import kotlin.jvm.functions.Function0;

public final class Profile {
    private Profile() {
    }

    public static <T> T runProfiled(String name, Function0<T> block) {
        long start = android.os.SystemClock.elapsedRealtime();
        try {
            return block.invoke();
        } finally {
            android.util.Log.d("Luggage.Profile", name + " cost " + (android.os.SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
