/*
 * Calendar display row: a horizontal, vertically centred layout whose title comes from the
 * leftTitle XML attribute and whose content text is set at runtime through setContent.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log

class CalendarDisplayItewView : BaseLinearLayout {

    companion object {
        const val TAG = "CalendarDisplayItewView"
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // With a null context no attributes are read and the title stays as inflated.
        val a = context?.obtainStyledAttributes(attrs, R.styleable.CommonItemView)
        a?.apply {
            for (i in 0 until a.indexCount) {
                when (val attr = a.getIndex(i)) {
                    // leftTitle 属性
                    11 -> {
                        findViewById<ConfigurableTextView>(R.id.calendar_diaplay_title_view)?.text = a.getString(attr).let {
                            // A missing or blank attribute value becomes an empty title rather
                            // than null.
                            if (it.isNullOrBlank()) {
                                ""
                            } else {
                                it
                            }
                        }
                        Log.d(TAG, "CalendarDisplayItewView leftTitle", findViewById<ConfigurableTextView>(R.id.calendar_diaplay_title_view)?.text)
                    }
                    else -> {
                    }
                }
            }
            // The TypedArray must be recycled once all indexes are read.
            recycle()
        }
    }
    fun setContent(value: CharSequence?) {
        // Safe call: if the content view is absent, the value is silently dropped.
        findViewById<ConfigurableTextView>(R.id.calendar_diaplay_content_view)?.text = value
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.calendar_display_item_layout, this)
    }

    override fun initView() {
        super.initView()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(com.tencent.R.drawable.common_item_background_color)
    }
}
