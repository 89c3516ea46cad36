/*
 * Builds a white card from a layout that holds a money line, a tips line and a product container.
 * Callers fill these parts through its getters. initView gives the card 15dp padding on every side
 * and an 8dp corner radius. setBackGround can replace the white background afterwards.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.ConfigurableTextView

class LiveCollectionItemView : BaseRelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : this(context, null)

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.live_collection_item_layout, this)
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

    /**
     * Looks the view up on every call. It is a ConfigurableTextView, returned as a plain TextView.
     */
    fun getCollectionMoney(): TextView {
        return findViewById<ConfigurableTextView>(R.id.live_collection_money)
    }

    fun getCollectionTips(): TextView {
        return findViewById<ConfigurableTextView>(R.id.live_collection_tips)
    }

    fun setBackGround(resid: Int) {
        this.setBackgroundResource(resid)
    }

    /**
     * Callers add their product views into this container.
     */
    fun getProductContainer(): LinearLayout {
        return findViewById(R.id.live_collection_product_container)
    }
}
