/*
 * Renders a section heading row from a GroupData. The cell inflates the group title layout into a
 * CollectViewHolder, and each bind writes content into the title text and sets the suffix view's
 * visibility from showSuffix.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.wedoc.tcntdoc2.collect.model.GroupData

class CollectGroupCell(
        data: GroupData
) : BaseRecyclerCell<GroupData>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.doc_collect_group_title, parent, false)
        return CollectViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // Visibility is set from showSuffix on every bind, not only when it is true, so a recycled
        // holder takes this row's value.
        ViewUtil.setViewVisibility(viewHolder.getView(R.id.group_title_suffix), data.showSuffix)
        (viewHolder.getView(R.id.group_title) as TextView).text = data.content
    }

}
