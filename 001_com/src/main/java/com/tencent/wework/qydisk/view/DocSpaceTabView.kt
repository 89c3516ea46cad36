/*
 * Provides a tab header that shows only a title and a selection underline. The constructor runs
 * the base tab hooks in order, but only initLayout does any work, inflating the tab layout
 * straight into this view. Images and unread numbers are ignored, and the unread count is always
 * reported as 0.
 */
package com.tencent.wework.qydisk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.views.CommonTabView
import com.tencent.wework.common.views.ConfigurableTextView

class DocSpaceTabView(context: Context?) : CommonTabView(context) {

    init {
        initData(context,null)
        initLayout(null)
        bindView()
        initView()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        // Inflating with this as root attaches the layout directly, so null is returned instead of
        // a separate view.
        LayoutInflater.from(context).inflate(R.layout.doc_space_tab_layout,this)
        return null
    }

    override fun bindView() {
    }

    override fun initView() {
    }

    override fun refreshView() {
    }

    override fun updateData() {
    }

    override fun getUnreadNumberCnt(): Int {
        return 0
    }

    override fun setImage(resourceID: Int) {
    }

    override fun setTitle(title: String?) {
        findViewById<ConfigurableTextView>(R.id.main_content).apply {
            text = title
        }
    }

    override fun active(isActive: Boolean) {
        findViewById<ConfigurableTextView>(R.id.main_content).apply {
            isSelected = isActive
        }

        findViewById<View>(R.id.switch_line).apply {
            // INVISIBLE rather than GONE keeps the underline's space, so the tab's layout does not
            // shift when the selection changes.
            visibility = if (isActive) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun setUnreadNumber(number: Int) {
    }
}
