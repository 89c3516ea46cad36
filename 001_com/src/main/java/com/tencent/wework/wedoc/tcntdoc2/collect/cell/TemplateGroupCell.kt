/*
 * Section heading for the template list. It inflates its own group title layout into a
 * CollectViewHolder and binds GroupData.content as the text. Unlike CollectGroupCell, it ignores
 * showSuffix, so the flag has no effect here.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.wedoc.tcntdoc2.collect.model.GroupData

class TemplateGroupCell(
        data: GroupData
) : BaseRecyclerCell<GroupData>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.doc_collect_template_group_title, parent, false)
        return CollectViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        (viewHolder.getView(R.id.group_title) as TextView).text = data.content
    }

}
