package com.tencent.wework.setting;

import android.content.res.Configuration;

import androidx.annotation.Nullable;

/**
 * Told when the screen configuration, such as its orientation, changes.
 */
public interface OnOrientationChangeListener {
    void onConfigurationChanged(@Nullable Configuration newConfig);
}
