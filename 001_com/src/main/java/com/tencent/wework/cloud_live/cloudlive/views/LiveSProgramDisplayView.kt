/*
 * Builds a white card for a program, with an image and two lines of text that callers fill through
 * the getters. initView gives it the same look as LiveCollectionItemView: a white background, 15dp
 * padding on every side, the same clip type and an 8dp corner radius. setBackGround can replace
 * the background afterwards.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView

class LiveSProgramDisplayView : BaseRelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : this(context, null)

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.live_collection_sprogram_display_layout, this)
    }

    override fun initView() {
        super.initView()
        setBackgroundResource(R.color.color_ffffffff)
        WwUtil.dip2px(15f).let {
            setPadding(it, it, it, it)
        }
        setClipType(0x05, false)
        setRoundCornerRadius(WwUtil.dip2px(8f))
    }

    fun getImageView(): PhotoImageView {
        return findViewById(R.id.live_program_display_image_view)
    }

    /**
     * Each getter looks its view up on every call and returns it as a plain TextView.
     */
    fun getLine1TextView(): TextView {
        return findViewById<ConfigurableTextView>(R.id.live_program_display_line1_text_view)
    }

    fun getLine2TextView(): TextView {
        return findViewById<ConfigurableTextView>(R.id.live_program_display_line2_text_view)
    }

    fun setBackGround(resid: Int) {
        this.setBackgroundResource(resid)
    }
}
