package com.tencent.wework.common.controller.swipeback.config;

import android.app.Activity;

/**
 * The switches of swipe back. Factory.INSTANCE is the configuration in force; until the app sets its
 * own, swipe back is off.
 */
public interface SwipeBackConfig {
    boolean isChangeStatusBarColor(Activity activity);

    boolean isSwipeBackEnabled();

    boolean isSwipeBackStatBarEnabled();

    boolean isSwipeBackSupported(Activity activity);

    boolean isWindowCallbackWrapperInjectSafe();

    class Factory {
        public static SwipeBackConfig INSTANCE = new SwipeBackConfig() {
            @Override
            public boolean isChangeStatusBarColor(Activity activity) {
                return false;
            }

            @Override
            public boolean isSwipeBackEnabled() {
                return false;
            }

            @Override
            public boolean isSwipeBackStatBarEnabled() {
                return false;
            }

            @Override
            public boolean isSwipeBackSupported(Activity activity) {
                return false;
            }

            @Override
            public boolean isWindowCallbackWrapperInjectSafe() {
                return false;
            }
        };
    }
}
