/*
 * Banner that shows the largest number of members the sign-in detail list will display. Each
 * constructor inflates the layout into this LinearLayout and caches its text view, so updateView
 * works on any instance. updateView formats the given count into a string resource and shows it.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class SignInMaxDisplayView : LinearLayout {
    private lateinit var maxDisplayTxt: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.sign_in_detail_max_display_view, this, true)
        maxDisplayTxt = view.findViewById(R.id.maxDisplayTxt)
    }

    /**
     * The count fills the resource's format argument, and the text is rebuilt on every call.
     */
    fun updateView(maxDisplayMemberCount: Int) {
        maxDisplayTxt.text = WwUtil.getString(R.string.cloud_live_sign_in_display_member, maxDisplayMemberCount)
    }
}
