package com.tencent.weworklocal.dlna.utils

import android.os.Build
import android.view.View
import android.view.Window

object StatusBarUtils {

    /**
     * Dark status bar icons, for screens with a light background (Android 6.0 and later; older
     * versions keep their light icons).
     */
    @JvmStatic
    fun setDeepColorStatusBar(window: Window?) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
