/*
 * A list cell that reports a fixed type constant and binds nothing.
 */
package com.tencent.wework.common.list.cell

import android.view.View
import android.view.ViewGroup
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

class RefreshingCell : BaseRecyclerCell<Any>(Any()) {
    override fun getType(): Int {
        return 2147483644
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder{
        // A plain View in the parent's context, so the cell shows no content.
        return BaseViewHolder(View(parent.context))
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
    }
}
