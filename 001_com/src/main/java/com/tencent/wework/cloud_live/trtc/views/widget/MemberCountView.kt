/*
 * Shows a fixed-width pill with either one audience count text or two sales rows in its place.
 * init sizes and styles the container and inflates view_member_count into it. showAsSales then
 * fills the texts and switches which children are visible. The children are found by id, so
 * showAsSales depends on that inflation.
 */
package com.tencent.wework.cloud_live.trtc.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class MemberCountView : LinearLayout {
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // The view is 112dp wide and as tall as its parent; with 20dp padding on each side, 72dp
        // are left for content.
        layoutParams = LayoutParams(WwUtil.dip2px(112f), LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.HORIZONTAL
        background =
            WwUtil.getDrawable(R.drawable.live_room_big_circle_bg)
        setPadding(WwUtil.dip2px(20f), WwUtil.dip2px(0f), WwUtil.dip2px(20f), WwUtil.dip2px(0f))
        View.inflate(context, R.layout.view_member_count, this)
    }

    /**
     * 是否显示销售信息
     *
     * @param hasMember 是否包含成员信息，不含初始化会使用默认信息填充
     */
    fun showAsSales(
        hasMember: Boolean,
        isSales: Boolean,
        memberCount: String? = null,
        saleTotal: String? = null,
        saleOnline: String? = null,
    ) {
        // Without member data only the placeholder text is set. isSales is ignored here, and the
        // sales rows keep whatever text and visibility they had before.
        if (!hasMember) {
            findViewById<TextView>(R.id.memberCountTxt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.memberCountTxt).text =
                (WwUtil.getString(R.string.cloud_live_watching_audience_empty))
        } else {
            // All three texts are filled whatever isSales is; a null argument, which is the
            // default, leaves that text empty.
            findViewById<TextView>(R.id.memberCountTxt).text = memberCount
            findViewById<TextView>(R.id.salesTotalCountTxt).text = saleTotal
            findViewById<TextView>(R.id.salesOnlineCountTxt).text = saleOnline
            // Example: showAsSales(true, true, "120", "8", "3") hides the count text and shows
            // both sales rows. With isSales false, "120" is shown and both rows are hidden.
            if (isSales) {
                findViewById<TextView>(R.id.memberCountTxt).visibility = View.GONE
                findViewById<LinearLayout>(R.id.memberCountSalesTotalWrap).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.memberCountSalesOnlineWrap).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.memberCountTxt).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.memberCountSalesTotalWrap).visibility = View.GONE
                findViewById<LinearLayout>(R.id.memberCountSalesOnlineWrap).visibility = View.GONE
            }
        }

    }
}
