package com.tencent.wework.cloud_live.trtc.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

/**
 * The anchor's audience count in a sales live: everyone who came, and who is watching now.
 */
class LiveSaleCountView : LinearLayout {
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
        orientation = LinearLayout.HORIZONTAL
        background = WwUtil.getDrawable(R.drawable.live_room_big_circle_bg)
        setPadding(WwUtil.dip2px(20f), 0, WwUtil.dip2px(20f), 0)
        View.inflate(context, R.layout.view_member_count, this)
        findViewById<TextView>(R.id.memberCountTxt).visibility = View.GONE
    }

    fun updateUI(saleTotal: String?, saleOnline: String?) {
        findViewById<TextView>(R.id.salesTotalCountTxt).text = saleTotal
        findViewById<TextView>(R.id.salesOnlineCountTxt).text = saleOnline
    }
}
