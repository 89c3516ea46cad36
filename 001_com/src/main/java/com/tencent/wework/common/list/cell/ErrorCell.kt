/*
 * Placeholder error cell with a bare View and an empty bind; CommonErrorCell extends it.
 */
package com.tencent.wework.common.list.cell

import android.view.View
import android.view.ViewGroup
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

open class ErrorCell : BaseRecyclerCell<Any>(Any()) {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = View(parent.context)
        return BaseViewHolder(view)
    }

    override fun getType(): Int {
        // Fixed view type, distinct from the values the other state cells return.
        return Int.MAX_VALUE - 2
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {

    }
}
