package com.tencent.mm.plugin.appbrand.bottombar;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

/**
 * Finds the mini-program runtime that a bottom bar view lives in.
 */
public final class AppBrandBottomBarContext {
    private AppBrandBottomBarContext() {
    }

    /**
     * The active runtime of the container activity behind the context, or null.
     */
    @Nullable
    public static AppBrandRuntime getRuntime(@Nullable Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof BaseContainerActivity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        if (current instanceof BaseContainerActivity) {
            return ((BaseContainerActivity) current).getActiveRuntime();
        }
        return null;
    }
}
