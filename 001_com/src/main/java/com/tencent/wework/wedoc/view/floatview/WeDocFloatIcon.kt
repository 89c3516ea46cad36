/*
 * Enum of floating-window icon sets. Each holds drawable ids and pixel distances that are
 * converted once from dp when the constant is built.
 */
package com.tencent.wework.wedoc.view.floatview

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

enum class WeDocFloatIcon(
        backgroundId: Int,//悬浮窗背景的id
        loadingId: Int,//加载图标id
        foregroundId: Int,//悬浮窗图标的id
        hdp: Int, vdp: Int,//边距（dp）
        yOffset: Int //Y位置偏移距离
) {

    DOC(R.drawable.floating_service_bg, 0, R.drawable.floating_service_ic, 0, 0, 0);


    var backgroundId: Int = 0
    var loadingId: Int = 0
    var foregroundId: Int = 0
    var yOffset: Int = 0
    var vMargin: Int = 0
    var hMargin: Int = 0

    init {
        this.backgroundId = backgroundId
        this.loadingId = loadingId
        this.foregroundId = foregroundId
        // A zero dp value stays 0 without calling dip2px, so all three distances of DOC are 0.
        this.vMargin = if (vdp == 0) 0 else WwUtil.dip2px(vdp.toFloat())
        this.hMargin = if (hdp == 0) 0 else WwUtil.dip2px(hdp.toFloat())
        this.yOffset = if (yOffset != 0) WwUtil.dip2px(yOffset.toFloat()) else 0
    }
}
