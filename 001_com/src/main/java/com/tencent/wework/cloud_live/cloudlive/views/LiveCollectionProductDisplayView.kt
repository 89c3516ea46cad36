/*
 * Shows a product as an image, one line of text and a divider, with a text colour that follows
 * colorMode. The constructor that takes colorMode stores it and then calls initColorMode. The
 * constructor that only takes attrs does neither, so the text keeps its layout colour until
 * initColorMode is called. Changing colorMode later has no effect on screen until initColorMode
 * runs again.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView

open class LiveCollectionProductDisplayView : BaseRelativeLayout {
    var colorMode: Int = ProjectItemCell.COLOR_MODE_LIGHT

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * colorMode is stored after the delegated constructor has finished, and initColorMode then
     * applies it to the text line.
     */
    constructor(context: Context?, colorMode: Int = ProjectItemCell.COLOR_MODE_LIGHT) : this(context, null) {
        this.colorMode = colorMode
        initColorMode()
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.live_collection_product_display_layout, this)
    }

    override fun initView() {
        super.initView()
        // Only the right edge gets 8dp of padding, and the other edges stay flush.
        setPadding(0, 0, WwUtil.dip2px(8f), 0)
        setClipType(0x05, false)
        setRoundCornerRadius(WwUtil.dip2px(3f))
    }

    fun getImageView(): PhotoImageView {
        return findViewById(R.id.live_collection_display_image_view)
    }

    fun getLine1TextView(): TextView {
        return findViewById<ConfigurableTextView>(R.id.live_collection_display_line_text_view)
    }

    fun getDividerView(): View {
        return findViewById(R.id.live_collection_divider_view)
    }

    /**
     * Only COLOR_MODE_LIGHT gets the light colour. Any other value, not just a dark constant, gets
     * the dark-mode description colour.
     */
    fun initColorMode() {
        if (colorMode == ProjectItemCell.COLOR_MODE_LIGHT) {
            findViewById<ConfigurableTextView>(R.id.live_collection_display_line_text_view).setTextColor(resources.getColor(R.color.color_80000000_alpha_50))
        } else {
            findViewById<ConfigurableTextView>(R.id.live_collection_display_line_text_view).setTextColor(resources.getColor(R.color.cloud_live_sales_list_dark_mode_desc))
        }
    }

    /**
     * Shows the divider when show is true and hides it when false, through ViewUtil.
     */
    fun setDividerStatus(show: Boolean) {
        ViewUtil.setViewVisibility(getDividerView(), show)
    }

    fun setBackGround(resid: Int) {
        this.setBackgroundResource(resid)
    }

}
