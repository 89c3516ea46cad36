/*
 * Keeps one keyboard height in a static cache backed by a persisted config entry.
 * getKeyboardHeight loads and checks it lazily and falls back to a dimension resource, while
 * setKeyboardHeight stores only plausible new heights.
 */
package com.tencent.wework.wedoc.controller;

import android.content.res.Resources;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class KeyboardUtil {
    final private static String TAG = "KeyboardUtil";

    public static int DEFAULT_KEY_BOARD_MIN_HEIGHT = Math.round(Resources.getSystem().getDisplayMetrics().density * 100.0F);

    public static int DEFAULT_SYSTEM_STATUS_BAR_HEIGHT = 100;

    /**
     * Any value below 1 means the height is not yet loaded, so the next read goes to the config.
     */
    private static int DEFAULT_KEY_BOARD_HEIGHT = 0;

    public static int getKeyboardHeight() {
        if (DEFAULT_KEY_BOARD_HEIGHT < 1) {
            DEFAULT_KEY_BOARD_HEIGHT = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("DEFAULT_KEY_BOARD_HEIGHT", 0);
            Log.d(TAG, "getKeyboardHeight", DEFAULT_KEY_BOARD_HEIGHT);
        }
        // Replaces a missing or oversized value. With a screen height of 2000, a stored 1950
        // exceeds 1900 and is swapped for the dimension resource, which is cached but not written
        // back.
        if (DEFAULT_KEY_BOARD_HEIGHT < 1 || DEFAULT_KEY_BOARD_HEIGHT > WwUtil.getScreenHeight() - DEFAULT_SYSTEM_STATUS_BAR_HEIGHT) {
            DEFAULT_KEY_BOARD_HEIGHT = WwUtil.getDimen(R.dimen.default_keyboard_height);
            Log.d(TAG, "getKeyboardHeight", DEFAULT_KEY_BOARD_HEIGHT);
        }
        return DEFAULT_KEY_BOARD_HEIGHT;
    }

    public static void setKeyboardHeight(int kh) {
        // Accepts only a new value strictly between the minimum and screenHeight - 100. With
        // density 3.0 (minimum 300) and a 2000 screen, that is 301 to 1899; an unchanged value
        // skips the config write.
        if (kh > DEFAULT_KEY_BOARD_MIN_HEIGHT && DEFAULT_KEY_BOARD_HEIGHT != kh && kh < WwUtil.getScreenHeight() - DEFAULT_SYSTEM_STATUS_BAR_HEIGHT) {
            DEFAULT_KEY_BOARD_HEIGHT = kh;
            Log.d(TAG, "setKeyboardHeight", kh, DEFAULT_KEY_BOARD_HEIGHT);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("DEFAULT_KEY_BOARD_HEIGHT", kh);
        }
    }
}
