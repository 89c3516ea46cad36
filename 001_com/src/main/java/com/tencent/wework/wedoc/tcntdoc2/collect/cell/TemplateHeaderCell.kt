/*
 * Header row above the template grid that holds a draft tip and three entry buttons. Each bind
 * shows the draft count from TemplateHeaderData and routes every tap to the TemplateCellListener.
 * The tip passes the header data, while the empty-collect, vote and word-chain buttons call their
 * no-argument callbacks.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.wedoc.tcntdoc2.collect.listener.TemplateCellListener
import com.tencent.wework.wedoc.tcntdoc2.collect.model.TemplateHeaderData

class TemplateHeaderCell(
        data: TemplateHeaderData,
        private val listener: TemplateCellListener
) : BaseRecyclerCell<TemplateHeaderData>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.doc_collect_template_header, parent, false)
        return CollectViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val tvDraftTip = viewHolder.getView(R.id.collect_draft_tip) as TextView

        // When draftNum is zero or negative, the tip is hidden and its text is left as it was. A
        // positive count, for example 3, is formatted into the draft tip string.
        ViewUtil.setViewVisibility(tvDraftTip, data.draftNum > 0)
        if (data.draftNum > 0) {
            tvDraftTip.text = WwUtil.getString(R.string.wedoc_collect_draft_tip, data.draftNum)
        }

        // The tip's listener is attached even while the tip is hidden, and it passes the whole
        // header, including draftUrl and draftNum.
        tvDraftTip.setOnClickListener {
            listener.onDraftClick(data)
        }

        viewHolder.getView<View>(R.id.btn_empty_collect).setOnClickListener {
            listener.onEmptyCollectClick()
        }

        viewHolder.getView<View>(R.id.btn_vote).setOnClickListener {
            listener.onVoteClick()
        }

        viewHolder.getView<View>(R.id.btn_word_chain).setOnClickListener {
            listener.onWordChainClick()
        }
    }

}
