/*
 * Static entry point over one adapter, chosen when the class loads. measureNotch makes the first
 * query only once, which starts the cutout measurement early. hasNotch asks the adapter on every
 * call.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

public class ScreenNotchUtil {

    private static boolean hasNotchMeasured = false;

    private static final ScreenNotchAdapter adapter = new ScreenNotchAdapter.Factory().choose();

    public static void measureNotch(Context context) {
        // 只算一次
        if (hasNotchMeasured) return;
        hasNotchMeasured = true;
        adapter.hasNotch(context);
    }

    public static boolean hasNotch(Context context) {
        return adapter.hasNotch(context);
    }
}
