/*
 * Header cell for one index group: it inflates az_list_group_header_layout and writes the az
 * string, which it also carries as data, into the item_header text view.
 */
package com.tencent.wework.common.list.az

import android.view.ViewGroup
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.views.ConfigurableTextView

class AZListGroupHeaderCell(val az: String) : BaseRecyclerCell<Any>(az) {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder = inflateLayout(
            R.layout.az_list_group_header_layout,
            parent
    )

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // If the layout has no item_header view, the bind does nothing.
        viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.item_header)?.text = az
    }

}
