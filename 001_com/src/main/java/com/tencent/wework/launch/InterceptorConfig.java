package com.tencent.wework.launch;

import android.content.Context;
import android.content.Intent;

/**
 * An extra rule ActivityInterceptor asks before an activity starts (the main activity excepted):
 * whether to stop the start, and if so whether it redirected the intent itself. Installed by
 * setting Factory.INSTANCE; none by default.
 */
public interface InterceptorConfig {
    boolean shouldInterruptStart(Context context, Intent intent);

    /** @return true when the start was handled here, so the original start is dropped */
    boolean redirectIntent(Context context, Intent intent);

    final class Factory {
        public static volatile InterceptorConfig INSTANCE;

        private Factory() {
        }
    }
}
