/*
 * Static hook that hands SuperActivity and SuperFragment instances to one globally registered
 * ISuperInjector. Until setSuperInjector is called with a non-null value, both inject methods do
 * nothing.
 */
package com.tencent.wework.common.controller.base;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;

public class SuperInjector {

    /**
     * Each setSuperInjector call replaces it; passing null turns injection off again.
     */
    private static ISuperInjector sSuperInjector;

    public static void setSuperInjector(ISuperInjector superInjector) {
        sSuperInjector = superInjector;
    }

    public static void injectSuperFragment(SuperFragment fragment) {
        if (sSuperInjector != null) {
            sSuperInjector.injectSuperFragment(fragment);
        }
    }

    public static void injectSuperActivity(SuperActivity activity) {
        if (sSuperInjector != null) {
            sSuperInjector.injectSuperActivity(activity);
        }
    }

    public static interface ISuperInjector {
        void injectSuperActivity(SuperActivity activity);
        void injectSuperFragment(SuperFragment fragment);
    }

}
