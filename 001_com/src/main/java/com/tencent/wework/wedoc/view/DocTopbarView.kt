/*
 * Top bar that inflates its own doc layout and shows or hides a count label beside the first right
 * button, showing at most 99.
 */
package com.tencent.wework.wedoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView

class DocTopbarView(context: Context, attr: AttributeSet) : TopBarView(context, attr) {

    override fun initLayout(inflater: LayoutInflater?): View? {
        LayoutInflater.from(context).inflate(R.layout.doc_top_bar_view, this)
        // The layout is inflated into this view, so no separate root is returned.
        return null
    }

    fun setTopbarRightBtn4RightTopText(num: String) {
        val textView = findViewById<ConfigurableTextView>(R.id.top_bar_right_button1_text)
        textView.visibility = View.VISIBLE
        var number = num
        // num must parse as an integer, or toInt throws; for example "150" shows "99".
        if (num.toInt() > 99) {
            number  = "99"
        }
        textView.text = number
    }

    fun setTopbarRightBtn4RightTopTextGone() {
        val textView = findViewById<ConfigurableTextView>(R.id.top_bar_right_button1_text)
        textView.visibility = View.GONE
    }

}
