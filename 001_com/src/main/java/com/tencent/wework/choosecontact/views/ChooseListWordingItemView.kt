/*
 * A full-width, content-height item that inflates the wording layout into itself. Its setters look
 * up the inner text view and clickable row each time they are called.
 */
package com.tencent.wework.choosecontact.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.veltevio.wxwork.R
import com.tencent.wework.common.views.ConfigurableTextView

class ChooseListWordingItemView(context: Context) : FrameLayout(context) {
    init {
        layoutParams = ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),(ViewGroup.LayoutParams.WRAP_CONTENT))
        LayoutInflater.from(context).inflate(R.layout.choose_list_wording_item_layout, this)
    }

    /**
     * 设置文案内容
     */
    fun setText(text: CharSequence?) {
        // The safe call turns this into a no-op when the inflated layout has no wording_tv, so the
        // text is silently dropped.
        findViewById<ConfigurableTextView>(R.id.wording_tv)?.setText(text)
    }

    /**
     * 设置点击item事件
     */
    fun setOnWordingClickListener(listener: View.OnClickListener) {
        // The listener goes on the wording_layout row rather than on this FrameLayout, so only
        // taps inside that row fire it.
        findViewById<LinearLayout>(R.id.wording_layout)?.setOnClickListener(listener)
    }
}
