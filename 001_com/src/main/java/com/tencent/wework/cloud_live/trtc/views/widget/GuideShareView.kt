/*
 * Builds a horizontal bottom bar from the bottom_bar_guide_share layout, with a left and a right
 * share area whose click handling comes from the caller. Every constructor runs init, so the view
 * works whether it is created in code or from XML. The setters look children up by id, so they
 * work only after init has inflated the layout.
 */
package com.tencent.wework.cloud_live.trtc.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class GuideShareView : LinearLayout {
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

    /**
     * The layout params set here are only defaults; a parent that adds this view with its own
     * params replaces them.
     */
    private fun init() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            WwUtil.dip2px(1f),
            WwUtil.dip2px(1f),
            WwUtil.dip2px(1F),
            WwUtil.dip2px(1f)
        )
        // Passing this as root attaches the inflated children directly to the bar, so the ids used
        // below resolve on this view.
        View.inflate(context, R.layout.bottom_bar_guide_share, this)
    }

    /**
     * 微信分享被点击
     */
    fun setWechatShareClicked(clickListner: OnClickListener) {
        // The listener goes on the wrapper, so its whole area responds, not only the text inside
        // it.
        findViewById<RelativeLayout>(R.id.rightGuideBtnWrap).setOnClickListener(clickListner)
    }

    /**
     * 会话分享被点击
     */
    fun setChatShareClicked(clickListner: OnClickListener) {
        findViewById<RelativeLayout>(R.id.leftGuideBtnWrap).setOnClickListener(clickListner)
    }

    fun refreshChatTxt(hasSaleInfo: Boolean) {
        if (hasSaleInfo) {
            // Only the start drawable is set, and the 0 arguments clear the others; the relative
            // variant puts the icon on the leading side in right-to-left layouts.
            findViewById<TextView>(R.id.share2chatTxt).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.cloud_live_invite_share_sales_white_icon,
                0,
                0,
                0
            )
            findViewById<TextView>(R.id.share2chatTxt).text =
                (WwUtil.getString(R.string.cloud_live_spread_menu))
        } else {
            findViewById<TextView>(R.id.share2chatTxt).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.cloud_live_invite_member,
                0,
                0,
                0
            )
            findViewById<TextView>(R.id.share2chatTxt).text =
                (WwUtil.getString(R.string.cloud_live_invite_members))
        }
    }

    /**
     * 隐藏分享到聊天
     */
    fun hideLeftGuideBtn() {
        // GONE removes the wrapper from layout, unlike INVISIBLE, which would keep its space.
        val leftGuideBtnWrap = findViewById<RelativeLayout>(R.id.leftGuideBtnWrap)
        leftGuideBtnWrap.visibility = View.GONE
    }
}
