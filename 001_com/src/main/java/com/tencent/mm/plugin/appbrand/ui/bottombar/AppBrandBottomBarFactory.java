package com.tencent.mm.plugin.appbrand.ui.bottombar;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.temp.AppBrandBottomBarKt;

/**
 * The bottom bar of a share name.
 */
public final class AppBrandBottomBarFactory {
    private AppBrandBottomBarFactory() {
    }

    @Nullable
    public static AppBrandBottomBarInterface get(@Nullable String shareName) {
        return AppBrandBottomBarKt.INSTANCE.create(shareName);
    }

    /**
     * The bottom bar of the share name when it is a clazz, else null.
     */
    @Nullable
    public static <T> T get(@Nullable String shareName, Class<T> clazz) {
        AppBrandBottomBarInterface bar = get(shareName);
        return clazz.isInstance(bar) ? clazz.cast(bar) : null;
    }
}
