/*
 * List loading row that inflates item_view_common_loading into itself from every constructor and
 * lets callers show or hide its bottom thick divider.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.views.recyclerview.FrameLayoutForRecyclerItemView

class CommonListLoadingView : FrameLayoutForRecyclerItemView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        init()
    }

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        init()
    }

    /**
     * attachToRoot true adds the inflated children directly under this view, so the return value
     * is not needed.
     */
    private fun init() {
        LayoutInflater.from(getContext()).inflate(
            R.layout.item_view_common_loading, this, true
        )
    }

    fun setThickDivVisible(show: Boolean) {
        if (show) {
            // GONE, unlike INVISIBLE, also frees the divider's layout space.
            findViewById<View>(R.id.bottom_thick_div).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bottom_thick_div).visibility = View.GONE
        }
    }
}
