/*
 * Measures the screen size in pixels that remote touch coordinates are scaled against. The
 * no-argument constructor uses the display height. The Activity constructor also weighs the
 * laid-out decor view height and sets isWindowHeight to true to record that.
 */
package com.tencent.wework.voip.remote;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwUtil;

public class DeviceInfo {

    public final int screenHeight;
    public final int screenWidth;
    /**
     * True only when the height was taken with an Activity, so the decor view height could count.
     */
    public boolean isWindowHeight = false;

    public DeviceInfo() {
        isWindowHeight = false;
        screenWidth = generateWidth();
        screenHeight = generateHeight(null);
    }

    public DeviceInfo(@NonNull Activity activity) {
        isWindowHeight = true;
        screenWidth = generateWidth();
        screenHeight = generateHeight(activity);
    }

    private int generateWidth() {
        return WwUtil.getScreenWidth();
    }

    private int generateHeight(@Nullable Activity activity) {
        // The display height plus the navigation-bar height is kept only when the sum is a
        // multiple of 10; otherwise the plain display height is used. For example, 2200+140=2340
        // stays, but 2200+135=2335 drops to 2200.
        int navbarHeight = WwUtil.getScreenHeight() + WwUtil.getNavBarHeight(WwUtil.APPLICATION_CONTEXT);
        if (navbarHeight % 10 != 0) {
            navbarHeight = WwUtil.getScreenHeight();
        }

        if (activity == null) {
            return navbarHeight;
        } else {
            if (activity.getWindow() == null) {
                return navbarHeight;
            }
            if (activity.getWindow().getDecorView() == null) {
                return navbarHeight;
            }
            // This is 0 when the decor view has not been laid out yet, so the max below then falls
            // back to navbarHeight.
            int windowHeight = activity.getWindow().getDecorView().getHeight();

            // A window taller than the display wins outright; otherwise the larger of the window
            // height and the adjusted display height is returned.
            if (windowHeight > WwUtil.getScreenHeight()) {
                return windowHeight;
            } else {
                return Math.max(windowHeight, navbarHeight);
            }
        }
    }
}
