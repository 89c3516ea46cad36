/*
 * Adapts host utilities to the mini-program runtime's UI interface. Dark mode comes from WwUtil
 * for every app id, and status-bar heights come from LuggageUIHelper. Cutouts are found through
 * window insets on Android P and later, and through vendor checks before that.
 */
package com.tencent.wework.launch.wxapp.runtime

import android.app.Activity
import android.content.Context
import android.os.Build
import com.tencent.luggage.util.UIUtilsInterface
import com.tencent.mm.sdk.vendor.Huawei
import com.tencent.mm.sdk.vendor.Oppo
import com.tencent.mm.sdk.vendor.Vivo
import com.tencent.mm.ui.LuggageUIHelper
import com.tencent.wework.common.utils.WwUtil

object LuggageUIUtilsBridge : UIUtilsInterface{
    override fun isDarkMode(): Boolean = WwUtil.isDarkMode()

    /**
     * The appId is ignored, so every mini-program follows the host's dark mode setting.
     */
    override fun isDarkModeForWeApp(appId: String?): Boolean = WwUtil.isDarkMode()

    override fun getCutOutHeight(context: Context?): Int = LuggageUIHelper.getStatusBarHeight(context)

    override fun hasCutOut(context: Context?): Boolean {
        var isCutOutEnable = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = (context as? Activity)?.window
            val displayCutout = window?.decorView?.rootWindowInsets?.displayCutout
            // This is zero when any link in the chain is null, such as a non-Activity context or a
            // view without insets, so no cutout is reported.
            val boundingRects = displayCutout?.boundingRects?.size ?: 0
            if (boundingRects > 0) {
                isCutOutEnable = true
            }
        } else if (Vivo.vivohasCutOut(context)) {
            isCutOutEnable = true
        } else if (Oppo.oppohasCutOut(context)) {
            isCutOutEnable = true
        } else if (Huawei.huaweihasCutOut(context)) {
            isCutOutEnable = true
        }

        return isCutOutEnable
    }

    override fun getStableStatusBarHeight(context: Context): Int = LuggageUIHelper.getStatusBarHeightFromSysR(context,0)

    override fun getDarkModeColor(originalColor: Int): Int = originalColor

    override fun huaweiSpecial(): Boolean = false

    override fun isHuaweiFold(): Boolean = false
}
