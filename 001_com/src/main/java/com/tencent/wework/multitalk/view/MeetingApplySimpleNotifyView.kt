/*
 * Shows a compact join-request badge from its inflated layout, whose only changing content is the
 * number set through setApplyMemberTxt; it paints no custom background.
 */
package com.tencent.wework.multitalk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.views.BaseRelativeLayout

class MeetingApplySimpleNotifyView : BaseRelativeLayout {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.voip_meeting_apply_simple_notify_layout, this)
    }

    override fun initView() {
        super.initView()
        // Both dimensions wrap content, replacing whatever params the parent supplied.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setApplyMemberTxt(count: Int) {
        var applyInfoTxt = findViewById<TextView>(R.id.applyInfoTxt)
        // Writes the bare number with no surrounding text, so a count of 3 shows as "3".
        applyInfoTxt.text = count.toString()
    }
}
