/*
 * Provides a pause screen that inflates cloud_live_pause_layout into itself and stacks its content
 * vertically, centred on a dark background; every constructor applies this setup.
 */
package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class LivePauseLayout : LinearLayout {
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // These params only last until a parent or XML inflation assigns its own layout params.
        layoutParams = LinearLayout.LayoutParams(-1, -1)
        inflate(context, R.layout.cloud_live_pause_layout, this)
        setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color))
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }
}
